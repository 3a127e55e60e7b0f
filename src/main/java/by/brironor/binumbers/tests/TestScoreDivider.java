/*
 * Logs the divider-formatted form of fixed scores: zero, values at and around 1000 and 10000,
 * values with inner zeros such as 34030 and 10002, and up to 999999, the largest value that gets a
 * space.
 */
package by.brironor.binumbers.tests;

import android.util.Log;

import by.brironor.binumbers.utils.ScoreDivider;

public class TestScoreDivider {

    private static final String LOG = "test score";

    /**
     * Each call writes one error-level line under the "test score" tag; e.g. 10002 appears as "10
     * 002" and 32 unchanged.
     */
    public static void runTest() {
        Log.e(LOG, ScoreDivider.getScoreWithDivider(0));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(32));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(5235));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(235));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(52353));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(999));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(9999));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(1000));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(2323));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(9999));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(10002));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(34030));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(2000));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(10000));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(10052));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(200000));
        Log.e(LOG, ScoreDivider.getScoreWithDivider(999999));
    }

}
