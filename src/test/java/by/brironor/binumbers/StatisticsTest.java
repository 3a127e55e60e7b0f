/*
 * Seeds the stored player's 2048 and 4096 statistics, opens the statistics screen from the splash
 * screen and checks what each tab shows. Then it checks that the reset dialog keeps every figure
 * on its negative button and zeroes them on its positive one. shows builds the condition handed to
 * waitFor from the three value texts and the best-tile icon, and text reads one of those
 * TextViews.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.activities.StatisticsActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class StatisticsTest extends AppHarness {

    /**
     * True only when all three texts match and the best icon was created from the given drawable
     * resource; it is returned as a Callable so waitFor can evaluate it again rather than just
     * once.
     */
    static Callable<Boolean> shows(final StatisticsActivity stats, final String best, final String played,
                                   final String won, final int icon) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text(stats, R.id.statistics_best_score_value).equals(best)
                        && text(stats, R.id.statistics_games_played_value).equals(played)
                        && text(stats, R.id.statistics_games_won_value).equals(won)
                        && shadowOf(((ImageView) stats.findViewById(R.id.statistics_best_icon)).getDrawable())
                        .getCreatedFromResId() == icon;
            }
        };
    }

    static String text(StatisticsActivity stats, int id) {
        return ((TextView) stats.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabShowsItsModeAndResetAsksThenZeroes() throws Exception {
        SplashScreenActivity splash = openSplash();
        User user = player("User");
        // win_4096 stays unset, so the 4096 tab is expected to show 0 won; maxValue 2048 and 64
        // pick the statistics_best_2048 and statistics_best_64 icons checked below.
        user.best_2048 = 1500;
        user.total_2048 = 7;
        user.win_2048 = 1;
        user.maxValue_2048 = 2048;
        user.best_4096 = 300;
        user.total_4096 = 2;
        user.maxValue_4096 = 64;
        HelperFactory.getHelper().getUserDAO().update(user);

        splash.findViewById(R.id.splash_statistics).performClick();
        StatisticsActivity stats = follow(splash, StatisticsActivity.class);
        waitFor("the 2048 tab", shows(stats, "1500", "7", "1", R.drawable.statistics_best_2048));
        stats.findViewById(R.id.stat_tab2).performClick();
        waitFor("the 4096 tab", shows(stats, "300", "2", "0", R.drawable.statistics_best_64));

        stats.findViewById(R.id.statistics_reset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(stats.getString(R.string.reset_question), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the kept values", shows(stats, "300", "2", "0", R.drawable.statistics_best_64));

        stats.findViewById(R.id.statistics_reset).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("zeroes", shows(stats, "0", "0", "0", R.drawable.statistics_best_empty_new));
        // Reading the player back shows the 2048 count cleared too, although the reset was made on
        // the 4096 tab.
        assertEquals(0, player("User").total_2048);
    }
}
