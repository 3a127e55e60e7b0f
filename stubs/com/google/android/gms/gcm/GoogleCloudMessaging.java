/*
 * Stand-in for Google Cloud Messaging (Play services, not served by any registry here):
 * registration gives an id computed from the package and the sender ids; message types are read
 * from the intent as GCM delivers them.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.security.MessageDigest;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    public String register(String... senderIds) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(context.getPackageName().getBytes("UTF-8"));
        for (String senderId : senderIds) {
            digest.update(senderId.getBytes("UTF-8"));
        }
        return "APA91b" + Base64.encodeToString(digest.digest(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }
}
