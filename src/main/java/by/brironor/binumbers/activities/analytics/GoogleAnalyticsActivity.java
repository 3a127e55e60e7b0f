/*
 * Base screen that reports events to the app-wide tracker from Application. initStatistics is a
 * named entry for the event sent when a screen opens and does the same as sendEvent.
 */
package by.brironor.binumbers.activities.analytics;

import android.support.v4.app.FragmentActivity;

import by.brironor.binumbers.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsActivity extends FragmentActivity {

    public void initStatistics(String activity, String action, String label) {
        sendEvent(activity, action, label);
    }

    public void sendEvent(String screen, String action, String label) {
        Application application = (Application) getApplication();
        Tracker mTracker = application.getTracker(Application.TrackerName.APP_TRACKER);
        mTracker.setScreenName(screen);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(screen)
                .setAction(action)
                .setLabel(label)
                .build());
        // The tracker is shared by all screens, so the screen name is cleared after the hit to
        // keep it off later ones.
        mTracker.setScreenName(null);
    }
}
