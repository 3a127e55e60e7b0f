/*
 * Handles incoming push intents on the IntentService worker thread and turns regular messages into
 * a notification. onHandleIntent asks the messaging library for the message type, ignores
 * send-error and deleted messages, and passes the data extra of a regular message to
 * sendNotification. sendNotification parses that text as JSON with type, message and optional
 * image fields. It builds a notification that opens NotificationActivity with the message text.
 * onHandleIntent finishes by handing the intent to GcmBroadcastReceiver.completeWakefulIntent, so
 * that receiver is expected to have started this service.
 */
package by.brironor.binumbers.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import by.brironor.binumbers.R;
import by.brironor.binumbers.activities.NotificationActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	public static String TAG = "TAG";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An intent without extras carries no payload, so it goes straight to completion.
		if (!extras.isEmpty()) {
			// There is no default branch, so message types other than the three listed are
			// ignored.
			switch (messageType) {
				case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
				case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
					break;
				case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
					sendNotification(extras.getString("data"));
					Log.i(TAG, "Received: " + extras.toString());
					break;
			}
		}
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String notification) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, NotificationActivity.class);
		NotificationCompat.Builder mBuilder;
		PendingIntent contentIntent;

		// These defaults survive a parse failure: if type is missing, the id stays 1, and if
		// message is missing, the notification is built with null text.
		int notificationId = 1;
		int image = -1;
		String message = null;
		try {
			JSONObject object = new JSONObject(notification);
			// getInt also accepts a numeric string here, such as "1".
			notificationId = object.getInt("type");
			message = object.getString("message");
			if (object.has("image")) {
				image = object.getInt("image");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentTitle("2048")
				.setDefaults(Notification.DEFAULT_ALL);

		// Only type 1 gets body text and the expandable big-text style; other types show just the
		// title.
		switch (notificationId) {
			case 1:
				mBuilder.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(message))
						.setContentText(message);
				break;
		}

		// NotificationActivity receives the message under the "text" extra, or null if parsing
		// failed.
		intent.putExtra("text", message);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so tapping an older notification still delivers the newest text.
		contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		// The fixed NOTIFICATION_ID, not the parsed type, is posted, so each new message replaces
		// the previous notification.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
