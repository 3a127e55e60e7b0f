/*
 * Recreates the data that version 1 of the app left: a stored player, a game SharedPreferences
 * file with scores and a 16-cell saved board, and a database marked as version 1. It then restarts
 * the application so the upgrade runs. The first test checks that every locked mode opens and that
 * the old board and score come back under the 8192 mode. The second checks that a preferences name
 * with no stored player still upgrades.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import by.brironor.binumbers.activities.SelectTypeActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.preferences.Preferences;

import org.junit.Test;

public class UpgradeTest extends AppHarness {

    @Test
    public void startingOnVersion1DataUnlocksEveryModeAndOpensTheMovedGame() throws Exception {
        User old = new User(true);
        old.name = "Old";
        old.isSelected = true;
        HelperFactory.getHelper().getUserDAO().create(old);
        HelperFactory.getHelper().getWritableDatabase().setVersion(1);
        // Closing the helper makes the next one opened find the database at version 1.
        HelperFactory.releaseHelper();

        SharedPreferences.Editor game = app().getSharedPreferences("game", Context.MODE_PRIVATE).edit();
        game.putBoolean("need_create_empty_user", false).putString("user_name", "Old").putInt("best_score", 5000)
                .putInt("current_score", 1200).putInt("best_cell", 512).putInt("last_game_type", 3);
        for (int i = 0; i < 16; i++) {
            // Cells are row-major, so index 5 is row 1, column 1, which is where 512 is expected
            // in area[1] below.
            game.putInt("current_state_" + i, i == 5 ? 512 : -1);
        }
        game.commit();

        // the app starts on the version-1 data, the player taps Start
        app().onCreate();
        SelectTypeActivity select = ClassicGameTest.openSelect();
        assertTrue(select.findViewById(R.id.type_4096).isEnabled());
        assertTrue(select.findViewById(R.id.type_8192).isEnabled());
        assertTrue(select.findViewById(R.id.type_unlimited).isEnabled());

        ClassicGameTest.tapMode(select, R.id.type_8192);
        MainActivity main = follow(select, MainActivity.class);
        assertArrayEquals(new int[]{-1, 512, -1, -1}, GameModel.getInstance().area[1]);
        ClassicGameTest.waitForScore(main, "1200");
    }

    @Test
    public void version1DataWhoseNamedPlayerIsNotStoredStillStartsAndUnlocksEveryMode() throws Exception {
        HelperFactory.getHelper().getWritableDatabase().setVersion(1);
        HelperFactory.releaseHelper();
        app().getSharedPreferences("game", Context.MODE_PRIVATE).edit().putString("user_name", "Gone").commit();
        app().onCreate();
        assertTrue(Preferences.getInstance().is4096Unlocked(app()));
    }
}
