/*
 * Starts the app by creating the shared database helper from the application context and opening
 * the database once, then releases the helper on terminate. Also hands out one analytics Tracker
 * per TrackerName, made on first request and reused after that.
 */
package by.brironor.binumbers;

import by.brironor.binumbers.database.HelperFactory;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Application extends android.app.Application {

    private static final String TRACKING_ID = "UA-00000000-1";

    public enum TrackerName {
        APP_TRACKER
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        HelperFactory.setHelper(getApplicationContext());
        // opening the database runs its upgrade before any screen reads what it moves
        HelperFactory.getHelper().getWritableDatabase();
    }

    @Override
    public void onTerminate() {
        HelperFactory.releaseHelper();
        super.onTerminate();
    }

    /**
     * Synchronized so two screens asking at once cannot each build a tracker for the same name;
     * the map keeps the first one made.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
        }
        return mTrackers.get(trackerId);
    }
}
