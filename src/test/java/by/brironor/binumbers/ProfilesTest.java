/*
 * Tests player profiles: adding, switching and deleting players, and that each player's board and
 * score are kept apart. The helpers open the player list from the splash account name, find a row
 * by its name label, add a player through the profile screen, and switch players by tapping a row.
 * Boards are 4x4 arrays in which -1 marks an empty cell. Scores and boards are read back from
 * SecurePreferences for the current player, and players from the user DAO.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.brironor.binumbers.activities.LoginActivity;
import by.brironor.binumbers.activities.ProfileActivity;
import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ProfilesTest extends AppHarness {

    /**
     * The two boards differ in values and positions, so a mix-up between players fails the array
     * comparison.
     */
    static final int[][] USER_BOARD = {{2, 4, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, 8}};
    static final int[][] ANN_BOARD = {{-1, -1, -1, -1}, {16, -1, -1, -1}, {-1, -1, -1, -1}, {-1, 2, -1, -1}};

    /**
     * Returns only once the list holds exactly three children; a list that settles at another
     * count never satisfies this wait.
     */
    static LoginActivity openPlayers(SplashScreenActivity splash) throws Exception {
        splash.findViewById(R.id.splash_account_name).performClick();
        final LoginActivity login = follow(splash, LoginActivity.class);
        waitFor("the players", new Callable<Boolean>() {
            public Boolean call() {
                return rows(login).getChildCount() == 3;
            }
        });
        return login;
    }

    static LinearLayout rows(LoginActivity login) {
        return (LinearLayout) login.findViewById(R.id.login_list_view);
    }

    /**
     * Scans every child for a name label equal to name and returns the first match, or null;
     * children with no name label are skipped.
     */
    static View row(LoginActivity login, String name) {
        for (int i = 0; i < rows(login).getChildCount(); i++) {
            TextView text = (TextView) rows(login).getChildAt(i).findViewById(R.id.login_item_name);
            if (text != null && text.getText().toString().equals(name)) {
                return rows(login).getChildAt(i);
            }
        }
        return null;
    }

    // taps "add a player", types the name and saves; returns the profile screen
    static ProfileActivity addPlayer(LoginActivity login, String name) throws Exception {
        login.findViewById(R.id.login_item_add).performClick();
        final ProfileActivity profile = follow(login, ProfileActivity.class);
        // A new profile must not offer deletion.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_delete_user).getVisibility());
        ((EditText) profile.findViewById(R.id.profile_user_name)).setText(name);
        profile.findViewById(R.id.profile_save_user).performClick();
        // The sleep plus idle lets the save finish before checking whether the screen closed; a
        // refused name leaves it open, and only a closed screen's result is handed back to the
        // list.
        Thread.sleep(300);
        idle();
        if (profile.isFinishing()) {
            giveResult(login, profile);
        }
        return profile;
    }

    /**
     * The switch counts as done once the player list finishes itself.
     */
    static void switchTo(final LoginActivity login, String name) throws Exception {
        row(login, name).performClick();
        waitFor("the switch", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    @Test
    public void eachPlayerKeepsTheirOwnBoardAndScore() throws Exception {
        // User's game is saved with USER_BOARD and score 100, then paused, before the list is
        // opened.
        ClassicGameTest.open2048(USER_BOARD, 100).pause();
        final int userId = player("User").id;
        final LoginActivity login = openPlayers(openSplash());
        assertEquals(View.VISIBLE, row(login, "User").findViewById(R.id.login_item_current).getVisibility());
        addPlayer(login, "Ann");
        waitFor("Ann in the list", new Callable<Boolean>() {
            public Boolean call() {
                return row(login, "Ann") != null;
            }
        });
        // A newly added player is not made current: its marker is INVISIBLE and the stored id is
        // still User's.
        assertEquals(View.INVISIBLE, row(login, "Ann").findViewById(R.id.login_item_current).getVisibility());
        assertEquals(userId, Preferences.getInstance().getUserId(login));

        switchTo(login, "Ann");
        assertEquals("Ann", Preferences.getInstance().getUserName(login));
        assertEquals(player("Ann").id, Preferences.getInstance().getUserId(login));
        assertTrue(player("Ann").isSelected);
        assertFalse(player("User").isSelected);
        // Ann starts with score 0 and an empty board rather than taking over User's.
        assertEquals(0, SecurePreferences.getInstance().getCurrentScore(login));
        assertArrayEquals(ClassicGameTest.EMPTY, SecurePreferences.getInstance().restoreState(login));

        ClassicGameTest.open2048(ANN_BOARD, 50).pause();
        // Switching back restores what User left, score 100 and USER_BOARD, after Ann's game was
        // saved with 50 and ANN_BOARD.
        switchTo(openPlayers(openSplash()), "User");
        assertEquals(100, SecurePreferences.getInstance().getCurrentScore(app()));
        assertArrayEquals(USER_BOARD, SecurePreferences.getInstance().restoreState(app()));
        assertEquals(userId, Preferences.getInstance().getUserId(app()));

        switchTo(openPlayers(openSplash()), "Ann");
        assertEquals(50, SecurePreferences.getInstance().getCurrentScore(app()));
        assertArrayEquals(ANN_BOARD, SecurePreferences.getInstance().restoreState(app()));
    }

    @Test
    public void emptyAndTakenNamesAreNotAddedTheLastPlayerCannotBeDeletedThreeIsTheMostAndTheNextIsLoadedForADeletedCurrent()
            throws Exception {
        LoginActivity login = openPlayers(openSplash());
        // An empty name and the taken name "User" both leave the profile screen open, so the DAO
        // still holds one player.
        assertFalse(addPlayer(login, "").isFinishing());
        assertFalse(addPlayer(login, "User").isFinishing());
        assertEquals(1, HelperFactory.getHelper().getUserDAO().getAllUsers().size());

        row(login, "User").findViewById(R.id.login_item_edit).performClick();
        ProfileActivity profile = follow(login, ProfileActivity.class);
        // The profile of the only player also hides deletion, so the last player cannot be
        // removed.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_delete_user).getVisibility());

        assertTrue(addPlayer(login, "Ann").isFinishing());
        waitFor("Ann", hasRow(login, "Ann"));
        assertTrue(addPlayer(login, "Bob").isFinishing());
        waitFor("Bob", hasRow(login, "Bob"));
        // With three players the add row is gone and the list stops at three rows.
        assertNull(login.findViewById(R.id.login_item_add));
        assertEquals(3, rows(login).getChildCount());

        // Ann last played 4096: score 108, best tile 16; 7 games of 2048 with a best score of 2500
        User ann = player("Ann");
        ann.typeOfGame = 2;
        // The list holds the board row by row: index 4 is row 1, column 0, with 16, and index 13
        // is row 3, column 1, with 2, which is exactly ANN_BOARD.
        ann.curState_4096 = "-1,-1,-1,-1,16,-1,-1,-1,-1,-1,-1,-1,-1,2,-1,-1";
        // The second |-separated value, 108, is the score expected on screen after reload.
        ann.extra1 = "0|108|0|0";
        ann.total_2048 = 7;
        ann.best_2048 = 2500;
        HelperFactory.getHelper().getUserDAO().update(ann);

        row(login, "User").findViewById(R.id.login_item_edit).performClick();
        final ProfileActivity current = follow(login, ProfileActivity.class);
        // The current player is deleted, and the next player, Ann, must become current.
        current.findViewById(R.id.profile_delete_user).performClick();
        waitFor("User deleted", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return current.isFinishing();
            }
        });
        assertNull(player("User"));
        assertEquals("Ann", Preferences.getInstance().getUserName(app()));
        // MainActivity gets its level from the last game type stored for the now current player; 2
        // is expected, matching Ann's typeOfGame.
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class)
                .putExtra("level", SecurePreferences.getInstance().getLastGameType(app())));
        assertEquals(2, GameModel.getInstance().level);
        assertArrayEquals(ANN_BOARD, GameModel.getInstance().area);
        ClassicGameTest.waitForScore(main, "108");
        assertEquals(16, GameModel.getInstance().bestCell);
    }

    /**
     * Wraps the row lookup as a waitFor condition that holds once a row with that name exists.
     */
    static Callable<Boolean> hasRow(final LoginActivity login, final String name) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return row(login, name) != null;
            }
        };
    }
}
