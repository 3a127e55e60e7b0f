/*
 * Drives time mode from the select screen's first time-mode button, through a saved board and
 * simulated drags. The first test swipes a nearly full board left and waits until the timer's tile
 * ends the game. It then checks the result screen, and that the score lands in the time-mode best
 * rather than the classic one. The second test checks that a 30-pixel drag on an xxhdpi screen
 * moves no tile.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import by.brironor.binumbers.activities.ResultActivity;
import by.brironor.binumbers.activities.SelectTypeActivity;
import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.preferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class TimeModeTest extends AppHarness {

    @Test
    public void tilesComeOnTheTimerSwipesMoveAndAFullBoardEndsWithItsOwnBestScore() throws Exception {
        SelectTypeActivity select = ClassicGameTest.openSelect();
        select.findViewById(R.id.type_time_mode1).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(TimeModeActivity.class.getName(), intent.getComponent().getClassName());
        // Saved before the activity is built so it opens on this board: only the top-left cell is
        // empty (-1) and no two neighbouring tiles are equal.
        SecurePreferences.getInstance().saveStateTimeMode(app(), new int[][]{
                {-1, 32, 64, 32}, {8, 16, 8, 16}, {16, 8, 16, 8}, {8, 16, 8, 16}});
        SecurePreferences.getInstance().saveCurrentScoreTimeMode(app(), 500);
        long start = System.currentTimeMillis();
        final ActivityController<TimeModeActivity> controller = Robolectric.buildActivity(TimeModeActivity.class, intent).setup();

        // Dragging left shifts 32, 64, 32 into the first three cells and leaves the fourth empty,
        // still with no equal neighbours, so only the timer can fill the last cell.
        swipe(controller.get(), -300, 0);
        assertArrayEquals(new int[]{32, 64, 32}, Arrays.copyOf(GameModel.getInstance().area[0], 3));

        waitFor("the timer's tile to end the game", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(controller.get()).peekNextStartedActivity() != null;
            }
        });
        // The start time was taken before setup, so the game cannot have ended before one timer
        // period passed.
        assertTrue(System.currentTimeMillis() - start >= TimeModeActivity.TIMER_PERIOD);
        controller.pause();
        ResultActivity over = follow(controller.get(), ResultActivity.class);
        assertEquals(101, over.getIntent().getIntExtra("level", 0));
        assertEquals(500, over.getIntent().getIntExtra("best", 0));
        over.findViewById(R.id.result_close_button).performClick();
        assertEquals(500, SecurePreferences.getInstance().getBestScoreTimeMode(app()));
        assertEquals(0, SecurePreferences.getInstance().getBestScore(app()));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aTinyMoveOnADenseScreenMovesNothing() throws Exception {
        SelectTypeActivity select = ClassicGameTest.openSelect();
        select.findViewById(R.id.type_time_mode1).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        SecurePreferences.getInstance().saveStateTimeMode(app(), new int[][]{
                {-1, -1, -1, 8}, {8, 16, 8, 16}, {16, 8, 16, 8}, {8, 16, 8, 16}});
        swipe(Robolectric.buildActivity(TimeModeActivity.class, intent).setup().get(), -30, 0);
        assertEquals(8, GameModel.getInstance().area[0][3]);
    }
}
