/*
 * Tests push messaging: the registration id is reported with the country on launch, and
 * notifications are raised from delivered messages. deliver broadcasts a message with the GCM
 * receive action and checks that the receiver started GcmIntentService with it. It then runs that
 * service's handler itself, since Robolectric only records a started service.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import by.brironor.binumbers.activities.NotificationActivity;
import by.brironor.binumbers.gcm.GcmIntentService;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;
import java.util.concurrent.Callable;

public class PushTest extends AppHarness {

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // GCM delivers a message: the receiver hands it to the service, which handles it
    static void deliver(Intent message) {
        // The category is the app's package name, which GCM receivers filter on.
        app().sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName()));
        idle();
        Intent handed = shadowOf(app()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        // The handed intent is passed on unchanged, so the service sees the extras the test put
        // in.
        Robolectric.buildIntentService(GcmIntentService.class, handed).create().handleIntent();
    }

    @Test
    public void launchSubscribesTheRegistrationIdWithTheCountry() throws Exception {
        // The id returned here is the one the launch must subscribe with.
        final String regId = GoogleCloudMessaging.getInstance(app()).register(com.itmhouse.gcm.NotificationManager.SENDER_ID);
        openSplash();
        waitFor("the subscription", new Callable<Boolean>() {
            public Boolean call() {
                return GameServers.subscriptions.containsKey(regId);
            }
        });
        // The value stored for the id must be the default locale's country code.
        assertEquals(Locale.getDefault().getCountry(), GameServers.subscriptions.get(regId));
    }

    @Test
    public void aMessageShowsANotificationThatOpensItsText() throws Exception {
        deliver(new Intent().putExtra("data", "{\"type\":1,\"message\":\"New mode inside!\"}"));
        // The notification is looked up by the service's own id, and its content intent must open
        // NotificationActivity showing the message field of the JSON data.
        Notification notification = shadowOf(notifications()).getNotification(GcmIntentService.NOTIFICATION_ID);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity screen = launch(NotificationActivity.class, open);
        assertEquals("New mode inside!", ((TextView) screen.findViewById(R.id.notification_message)).getText().toString());
    }

    @Test
    public void deletedMessagesPostNothing() {
        // A deleted-messages notice carries no data and must leave the notification list empty.
        deliver(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED));
        assertEquals(0, shadowOf(notifications()).size());
    }
}
