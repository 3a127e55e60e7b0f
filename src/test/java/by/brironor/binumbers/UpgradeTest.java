package by.brironor.binumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;

import org.junit.Test;

public class UpgradeTest extends AppHarness {

    @Test
    public void version1MovesThePlainPreferencesIntoTheSecureOnesAndUnlocksAllModes() throws Exception {
        User old = new User(true);
        old.name = "Old";
        HelperFactory.getHelper().getUserDAO().create(old);
        HelperFactory.getHelper().getWritableDatabase().setVersion(1);
        HelperFactory.releaseHelper();

        SharedPreferences.Editor game = app().getSharedPreferences("game", Context.MODE_PRIVATE).edit();
        game.putString("user_name", "Old").putInt("best_score", 5000).putInt("current_score", 1200)
                .putInt("best_cell", 512).putInt("last_game_type", 3);
        for (int i = 0; i < 16; i++) {
            game.putInt("current_state_" + i, i == 5 ? 512 : -1);
        }
        game.commit();

        HelperFactory.setHelper(app());
        HelperFactory.getHelper().getUserDAO();
        HelperFactory.getHelper().getWritableDatabase();

        SecurePreferences secure = SecurePreferences.getInstance();
        assertEquals(5000, secure.getBestScore(app()));
        assertEquals(1200, secure.getCurrentScore(app()));
        assertEquals(512, secure.getBestCell(app()));
        assertEquals(3, secure.getLastGameType(app()));
        assertArrayEquals(new int[]{-1, 512, -1, -1}, secure.restoreState(app())[1]);
        assertEquals(old.id, Preferences.getInstance().getUserId(app()));
        assertTrue(Preferences.getInstance().is4096Unlocked(app()));
        assertTrue(Preferences.getInstance().is8192Unlocked(app()));
        assertTrue(Preferences.getInstance().isUnlimUnlocked(app()));
    }
}
