/*
 * Stand-in for the itmhouse GCM helper library (not served by any registry here):
 * registers with GCM on a worker thread and hands the registration id to its listener on the main thread.
 */
package com.itmhouse.gcm;

import android.app.Activity;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class NotificationManager {
    public static final String SENDER_ID = "914243000000";

    private final Activity activity;
    private NotificationListener listener;

    public interface NotificationListener {
        void registrationSuccess(String regId);
    }

    public NotificationManager(Activity activity) {
        this.activity = activity;
    }

    public void setNotificationListener(NotificationListener listener) {
        this.listener = listener;
    }

    public void registerNotification() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String regId = GoogleCloudMessaging.getInstance(activity).register(SENDER_ID);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.registrationSuccess(regId);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
