/*
 * Drives the 2048 mode end to end the way a player would: from the splash through mode select into
 * the game screen, with boards and scores seeded through SecurePreferences. Boards are 4x4 arrays
 * indexed [row][column], where -1 marks an empty cell. Screens the game starts (result, pause,
 * settings) are launched from the intents it fired, and their results are handed back with
 * giveResult before the game resumes. The shared GameModel singleton is read directly to check
 * tiles, and the database helper is read to check the stored player record.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import by.brironor.binumbers.activities.PauseActivity;
import by.brironor.binumbers.activities.ResultActivity;
import by.brironor.binumbers.activities.SelectTypeActivity;
import by.brironor.binumbers.activities.SettingsActivity;
import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.activities.instructions.HowToPlayOne;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class ClassicGameTest extends AppHarness {

    /**
     * A board with no tiles; the game still opens with two tiles placed on it, as the undo test
     * asserts.
     */
    static final int[][] EMPTY = {{-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};

    /**
     * The varargs only make seeded boards readable; the rows are returned as given.
     */
    static int[][] board(int[]... rows) {
        return rows;
    }

    /**
     * Counts the cells on the live model's board that are not -1. For example, after two 2s merge
     * and a new tile appears beside an 8, the count is three.
     */
    static int tiles() {
        int count = 0;
        for (int[] row : GameModel.getInstance().area) {
            for (int value : row) {
                count += value == -1 ? 0 : 1;
            }
        }
        return count;
    }

    /**
     * Gives each row its own array, so the snapshot stays fixed whatever the model later does with
     * its rows; it expects four rows.
     */
    static int[][] copy(int[][] area) {
        int[][] result = new int[4][];
        for (int i = 0; i < 4; i++) {
            result[i] = area[i].clone();
        }
        return result;
    }

    // the player opens the splash, taps start and picks 2048; the board to play is given
    static ActivityController<MainActivity> open2048(int[][] board) throws Exception {
        return open2048(board, 0);
    }

    /**
     * The board and score are written after the select screen has fired the game's intent but
     * before MainActivity is built, so setup restores them instead of starting a new game.
     */
    static ActivityController<MainActivity> open2048(int[][] board, int score) throws Exception {
        SelectTypeActivity select = openSelect();
        tapMode(select, R.id.type_2048);
        Intent intent = shadowOf(select).getNextStartedActivity();
        SecurePreferences.getInstance().saveState(app(), board);
        SecurePreferences.getInstance().saveCurrentScore(app(), score);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    // the player opens the splash and taps start
    static SelectTypeActivity openSelect() throws Exception {
        SplashScreenActivity splash = openSplash();
        splash.findViewById(R.id.splash_start).performClick();
        return follow(splash, SelectTypeActivity.class);
    }

    // the player taps a mode on the select screen; returns once it has started the game
    static void tapMode(final SelectTypeActivity select, int mode) throws Exception {
        // The start is awaited by polling, since the click alone may not fire the intent at once.
        select.findViewById(mode).performClick();
        waitFor("the game to start", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(select).peekNextStartedActivity() != null;
            }
        });
    }

    /**
     * Polls the score text for an exact string, so its formatting counts too.
     */
    static void waitForScore(final MainActivity main, final String score) throws Exception {
        waitFor("score " + score, new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.scoreText)).getText().toString().equals(score);
            }
        });
    }

    @Test
    public void aSwipeMergesTilesAddsTheScoreAndANewTileWhichSurvivePauseAndResume() throws Exception {
        // A left swipe merges 2+2 into a 4 at [0][0], scoring 4, and slides the lone 8 to [3][0];
        // one new tile then makes three tiles.
        ActivityController<MainActivity> controller = open2048(board(
                new int[]{2, 2, -1, -1}, new int[]{-1, -1, -1, -1}, new int[]{-1, -1, -1, -1}, new int[]{-1, -1, -1, 8}));
        MainActivity main = controller.get();
        // Type 1 is what picking 2048 stores as the last game type.
        assertEquals(1, SecurePreferences.getInstance().getLastGameType(main));

        swipe(main, -300, 0);
        waitForScore(main, "4");
        assertEquals(4, GameModel.getInstance().area[0][0]);
        assertEquals(8, GameModel.getInstance().area[3][0]);
        assertEquals(3, tiles());

        int[][] played = copy(GameModel.getInstance().area);
        // Destroying and rebuilding the game screen with level 1 must restore the exact board and
        // score from storage.
        controller.pause().stop().destroy();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("level", 1)).setup();
        assertArrayEquals(played, GameModel.getInstance().area);
        waitForScore(again.get(), "4");
    }

    // on a dense screen a finger that barely moves is no swipe; a longer move still is
    @Test
    @Config(qualifiers = "xxhdpi")
    public void aTinyMoveOnADenseScreenMovesNothing() throws Exception {
        MainActivity main = open2048(board(
                new int[]{-1, -1, -1, 8}, new int[]{-1, -1, -1, -1}, new int[]{-1, -1, -1, -1}, new int[]{-1, -1, -1, -1})).get();
        // Thirty pixels at this density counts as no swipe, so the 8 stays at [0][3] and no tile
        // is added.
        swipe(main, -30, 0);
        assertEquals(8, GameModel.getInstance().area[0][3]);
        assertEquals(1, tiles());
        swipe(main, -300, 0);
        assertEquals(8, GameModel.getInstance().area[0][0]);
    }

    @Test
    public void undoTakesOneMoveBackThenIsDisabled() throws Exception {
        MainActivity main = open2048(EMPTY).get();
        TextView undo = (TextView) main.findViewById(R.id.undoButton);
        assertEquals(2, tiles());
        assertFalse(undo.isEnabled());

        // Tries each direction until one actually changes the board, since a move that changes
        // nothing leaves undo disabled. before holds the board just ahead of that move.
        int[][] before = null;
        float[][] directions = {{-300, 0}, {300, 0}, {0, -300}, {0, 300}};
        for (int i = 0; i < 4 && !undo.isEnabled(); i++) {
            before = copy(GameModel.getInstance().area);
            swipe(main, directions[i][0], directions[i][1]);
        }
        assertTrue(undo.isEnabled());
        assertFalse(Arrays.deepEquals(before, GameModel.getInstance().area));

        // Undo disables itself at once, and the board is compared only after 500 ms of main-looper
        // time, so any delayed restore has run.
        undo.performClick();
        assertFalse(undo.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrayEquals(before, GameModel.getInstance().area);
        // Only one step back is kept, so undo stays off after it is used.
        assertFalse(undo.isEnabled());
    }

    /**
     * A full board where no two neighbours match in any row or column, so no move exists.
     */
    static final int[][] NO_MOVE = {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}};

    @Test
    public void reachingTheTargetWinsUnlocksTheNextModeAndNextContinuesTheBoard() throws Exception {
        ActivityController<MainActivity> controller = open2048(board(
                new int[]{1024, 1024, -1, -1}, new int[]{-1, -1, -1, -1}, new int[]{-1, -1, -1, -1}, new int[]{-1, -1, -1, 2}));
        MainActivity main = controller.get();
        swipe(main, -300, 0);
        controller.pause();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, started).setup();
        ResultActivity win = result.get();
        assertEquals(1, win.getIntent().getIntExtra("type", 0));
        assertEquals("You win!", ((TextView) win.findViewById(R.id.game_over_title)).getText().toString());
        assertTrue(Preferences.getInstance().is4096Unlocked(win));
        // Winning also stores a checkpoint for the 4096 mode under the current user id, starting
        // from the winning board with 2048 at [0][0].
        assertEquals(2048, SecurePreferences.getInstance().restore4096CheckPoint(win, Preferences.getInstance().getUserId(win))[0][0]);

        win.findViewById(R.id.next_play_mode).performClick();
        // next_play_mode continues the same board in the 4096 mode (type 2), where 2048 no longer
        // counts as a win.
        giveResult(main, win);
        controller.resume();
        assertEquals(2, SecurePreferences.getInstance().getLastGameType(main));
        assertEquals(2048, GameModel.getInstance().area[0][0]);
        assertFalse(GameModel.getInstance().checkIfGameWin());

        // the closed win screen starts its stars no more
        result.pause().stop().destroy();
        // Animations are cleared first, so any found after five seconds of idling were started
        // after the screen was destroyed.
        ImageView star = (ImageView) win.findViewById(R.id.big_star);
        shadowOf(star).clearAnimations();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(star).getAnimations().isEmpty());
    }

    @Test
    public void noMoveLeftShowsGameOverStoresThePlayersRecordAndTryAgainOrCloseFollow() throws Exception {
        // A score of 1234 is seeded so its display format can be checked.
        final ActivityController<MainActivity> controller = open2048(NO_MOVE, 1234);
        final MainActivity main = controller.get();
        controller.pause();
        ResultActivity over = follow(main, ResultActivity.class);
        assertEquals("Game over", ((TextView) over.findViewById(R.id.game_over_title)).getText().toString());
        // The result screen shows a badge for the largest tile, which is 4 on this board.
        assertEquals(R.drawable.statistics_best_4,
                shadowOf(((ImageView) over.findViewById(R.id.max_score)).getDrawable()).getCreatedFromResId());
        final TextView score = (TextView) over.findViewById(R.id.result_current_score);
        waitFor("the score", new Callable<Boolean>() {
            public Boolean call() {
                // The score is shown with a space between thousands groups, so 1234 becomes "1
                // 234".
                return score.getText().toString().equals("1 234");
            }
        });
        assertTrue(((TextView) over.findViewById(R.id.result_best_score)).getText().toString().endsWith("1 234"));
        waitFor("the player's record", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // "User" is the default player created by the first launch. One finished game with
                // best 1234 and top tile 4 must be recorded, and the record is polled since it may
                // be written after the screen appears.
                User user = HelperFactory.getHelper().getUserDAO().getUser("User");
                return user.total_2048 == 1 && user.best_2048 == 1234 && user.maxValue_2048 == 4;
            }
        });

        // Try again returns to the game with a fresh two-tile board and the score reset to 0.
        over.findViewById(R.id.result_restart_button).performClick();
        giveResult(main, over);
        controller.resume();
        assertEquals(2, tiles());
        assertEquals("0", ((TextView) main.findViewById(R.id.scoreText)).getText().toString());

        controller.pause();
        // Seeding NO_MOVE while paused shows that the game reloads its board on resume and finds
        // it stuck again.
        SecurePreferences.getInstance().saveState(main, NO_MOVE);
        controller.resume();
        over = follow(main, ResultActivity.class);
        over.findViewById(R.id.result_close_button).performClick();
        giveResult(main, over);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pauseMenuTogglesAreSavedAndRestartCountsTheGameAndStartsANewBoard() throws Exception {
        ActivityController<MainActivity> controller = open2048(board(
                new int[]{2, 4, 8, 16}, new int[]{32, -1, -1, -1}, new int[]{-1, -1, -1, -1}, new int[]{-1, -1, -1, -1}));
        MainActivity main = controller.get();
        main.findViewById(R.id.pauseButton).performClick();
        PauseActivity pause = follow(main, PauseActivity.class);
        // One tap each turns all three toggles off, so they start on for a new player.
        pause.findViewById(R.id.pause_mode_sound).performClick();
        pause.findViewById(R.id.pause_mode_vibrate).performClick();
        pause.findViewById(R.id.pause_mode_animate).performClick();
        assertFalse(Preferences.getInstance().getModeSound(pause));
        assertFalse(Preferences.getInstance().getModeVibrate(pause));
        assertFalse(Preferences.getInstance().getModeAnimation(pause));
        pause.findViewById(R.id.pause_settings_button).performClick();
        follow(pause, SettingsActivity.class);
        pause.findViewById(R.id.pause_how_to_play_button).performClick();
        follow(pause, HowToPlayOne.class);

        // Restart counts the abandoned game in the player's total and places a fresh two-tile
        // board.
        pause.findViewById(R.id.pause_restart_button).performClick();
        giveResult(main, pause);
        assertEquals(2, tiles());
        waitFor("the game counted", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return HelperFactory.getHelper().getUserDAO().getUser("User").total_2048 == 1;
            }
        });

        main.findViewById(R.id.pauseButton).performClick();
        pause = follow(main, PauseActivity.class);
        pause.findViewById(R.id.pause_exit_button).performClick();
        giveResult(main, pause);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsAreSavedAndChangeTheGameScreen() throws Exception {
        ActivityController<MainActivity> controller = open2048(EMPTY);
        MainActivity main = controller.get();
        main.findViewById(R.id.pauseButton).performClick();
        PauseActivity pause = follow(main, PauseActivity.class);
        pause.findViewById(R.id.pause_settings_button).performClick();
        Intent intent = shadowOf(pause).getNextStartedActivity();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ((SeekBar) settings.get().findViewById(R.id.settings_sound_value)).setProgress(30);
        ((SeekBar) settings.get().findViewById(R.id.settings_animation_value)).setProgress(200);
        ((SeekBar) settings.get().findViewById(R.id.settings_brightness_value)).setProgress(50);
        ((CheckBox) settings.get().findViewById(R.id.settings_night_mode_value)).setChecked(true);
        // The values are checked after the settings screen is paused, by which point all four are
        // stored.
        settings.get().findViewById(R.id.backButton).performClick();
        settings.pause();
        assertEquals(30, Preferences.getInstance().getSoundVolume(main));
        assertEquals(200, Preferences.getInstance().getAnimationSpeed(main));
        assertEquals(50, Preferences.getInstance().getBrightness(main));
        assertTrue(Preferences.getInstance().getIsDarkTheme(main));

        pause.findViewById(R.id.pause_play_button).performClick();
        controller.pause();
        giveResult(main, pause);
        controller.resume();
        // These are the values the game screen derives on resume from the saved animation speed,
        // brightness and night mode.
        assertEquals(60, GameModel.getInstance().ANIMATION_SPEED);
        assertEquals(Color.argb(31, 48, 47, 44),
                ((ColorDrawable) main.findViewById(R.id.main_color_layout).getBackground()).getColor());
        assertEquals(R.drawable.main_background_dark,
                shadowOf(main.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theHigherModesStayLockedUntilWon() throws Exception {
        // A fresh player sees only 2048 open; unlocking 4096 by preference opens that mode alone
        // on the next select screen.
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        splash.findViewById(R.id.splash_start).performClick();
        SelectTypeActivity select = follow(splash, SelectTypeActivity.class);
        assertTrue(select.findViewById(R.id.type_2048).isEnabled());
        assertFalse(select.findViewById(R.id.type_4096).isEnabled());
        assertFalse(select.findViewById(R.id.type_8192).isEnabled());
        assertFalse(select.findViewById(R.id.type_unlimited).isEnabled());

        Preferences.getInstance().set4096Unlocked(select, true);
        select = launch(SelectTypeActivity.class);
        assertTrue(select.findViewById(R.id.type_4096).isEnabled());
        assertFalse(select.findViewById(R.id.type_8192).isEnabled());
    }
}
