/*
 * Covers the Google Play Games leaderboards: the splash button that opens all of them, and the
 * scores the result screen submits. Submitted scores are read back as long extras of the intent
 * from getAllLeaderboardsIntent, keyed by each leaderboard's id string. One game ends with stored
 * bests only; a second ends with a new score.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import by.brironor.binumbers.activities.ResultActivity;
import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.preferences.SecurePreferences;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

public class LeaderboardsTest extends AppHarness {

    /**
     * Returns -1 when nothing is recorded under that leaderboard's key.
     */
    static long best(Intent leaderboards, int id) {
        return leaderboards.getLongExtra(app().getString(id), -1);
    }

    @Test
    public void splashOpensAllLeaderboardsAfterSignIn() throws Exception {
        SplashScreenActivity splash = openSplash();
        splash.findViewById(R.id.splash_extra_leaderboard).performClick();
        ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Games.LeaderboardsApi.ACTION_SHOW_LEADERBOARDS, started.intent.getAction());
        // The request code is pinned as a literal, so changing it in the activity breaks this
        // check.
        assertEquals(2002, started.requestCode);
    }

    @Test
    public void theResultScreenSubmitsEveryModeFirstThenTheModeJustPlayed() throws Exception {
        openSplash();
        // The bests run from 70000 to 70004, one per field, so each board's value shows which
        // field it came from.
        User user = player("User");
        user.best_2048 = 70000;
        user.best_4096 = 70001;
        user.best_8192 = 70002;
        user.best_unlimited = 70003;
        HelperFactory.getHelper().getUserDAO().update(user);
        SecurePreferences.getInstance().saveBestScoreTimeMode(app(), 70004);

        // The score of the game just played, 1234, is below every stored best, so the boards must
        // carry the stored bests and not this score.
        final ActivityController<MainActivity> controller = ClassicGameTest.open2048(ClassicGameTest.NO_MOVE, 1234);
        ResultActivity over = follow(controller.get(), ResultActivity.class);
        // The time-mode board is the one awaited; once it reads 70004, the other four are checked
        // at once.
        waitFor("every mode submitted", new Callable<Boolean>() {
            public Boolean call() {
                return best(Games.Leaderboards.getAllLeaderboardsIntent(null), R.string.leaderboard_time_mode1) == 70004;
            }
        });
        Intent boards = Games.Leaderboards.getAllLeaderboardsIntent(null);
        assertEquals(70000, best(boards, R.string.leaderboard_2048));
        assertEquals(70001, best(boards, R.string.leaderboard_4096));
        assertEquals(70002, best(boards, R.string.leaderboard_8192));
        assertEquals(70003, best(boards, R.string.leaderboard_unlimited));

        // Restart, hand the result back to the game, then preset a board with no move and score
        // 90000, so resuming ends the game again.
        over.findViewById(R.id.result_restart_button).performClick();
        controller.pause();
        giveResult(controller.get(), over);
        SecurePreferences.getInstance().saveState(app(), ClassicGameTest.NO_MOVE);
        SecurePreferences.getInstance().saveCurrentScore(app(), 90000);
        controller.resume();
        follow(controller.get(), ResultActivity.class);
        // After the second game the 2048 board takes the new 90000, while the 4096 board still
        // reads 70001.
        boards = Games.Leaderboards.getAllLeaderboardsIntent(null);
        assertEquals(90000, best(boards, R.string.leaderboard_2048));
        assertEquals(70001, best(boards, R.string.leaderboard_4096));
    }
}
