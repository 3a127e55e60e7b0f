/*
 * Tests GameModel rules on models built directly with a level and a seeded 4x4 board, with no
 * screen involved. The tests cover how tiles slide and merge in each direction, when the game is
 * over, and which tile wins each level. -1 marks an empty cell.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import by.brironor.binumbers.kernel.GameModel;

import org.junit.Test;

public class GameModelTest extends AppHarness {

    /**
     * The rows are used as given, so tests clone NONE for any row a move may change.
     */
    static GameModel model(int level, int[]... rows) {
        GameModel model = new GameModel();
        model.level = level;
        model.area = rows;
        return model;
    }

    static final int[] NONE = {-1, -1, -1, -1};

    @Test
    public void eachPairMergesOnceAMoveInEveryDirection() {
        // On a left move, a row of four 2s makes two 4s, and in 2,2,4 the new 4 does not merge
        // again. 4,_,4,8 merges across the gap into 8,8. The score is the sum of the merged tiles,
        // 4+4+4+8 = 20, and the move itself adds no new tile.
        GameModel model = model(1, new int[]{2, 2, 2, 2}, new int[]{2, 2, 4, -1}, new int[]{4, -1, 4, 8}, NONE.clone());
        assertTrue(model.moveToLeft());
        assertArrayEquals(new int[][]{{4, 4, -1, -1}, {4, 4, -1, -1}, {8, 8, -1, -1}, NONE}, model.area);
        assertEquals(20, model.curScore);

        model = model(1, new int[]{2, 2, 2, 2}, new int[]{-1, 4, 2, 2}, NONE.clone(), NONE.clone());
        assertTrue(model.moveToRight());
        assertArrayEquals(new int[][]{{-1, -1, 4, 4}, {-1, -1, 4, 4}, NONE, NONE}, model.area);

        model = model(1, new int[]{2, 4, -1, -1}, new int[]{2, 4, -1, -1}, new int[]{2, -1, -1, -1}, new int[]{2, 8, -1, -1});
        assertTrue(model.moveToUp());
        assertArrayEquals(new int[][]{{4, 8, -1, -1}, {4, 8, -1, -1}, NONE, NONE}, model.area);

        model = model(1, new int[]{2, 8, -1, -1}, new int[]{2, -1, -1, -1}, new int[]{2, 4, -1, -1}, new int[]{2, 4, -1, -1});
        assertTrue(model.moveToDown());
        assertArrayEquals(new int[][]{NONE, NONE, {4, 8, -1, -1}, {4, 8, -1, -1}}, model.area);
        // bestCell tracks the largest tile, which is 8 here.
        assertEquals(8, model.bestCell);

        model = model(1, new int[]{2, 4, -1, -1}, NONE.clone(), NONE.clone(), NONE.clone());
        // A move that changes nothing returns false.
        assertFalse(model.moveToLeft());
    }

    @Test
    public void theGameIsOverOnlyWhenTheBoardIsFullAndNothingMerges() {
        // A full board with no equal neighbours is over and sets isGameOver. An equal pair of
        // neighbours or a single empty cell keeps the game going.
        GameModel model = model(1, new int[]{2, 4, 2, 4}, new int[]{4, 2, 4, 2}, new int[]{2, 4, 2, 4}, new int[]{4, 2, 4, 2});
        assertTrue(model.checkIfGameOver());
        assertTrue(model.isGameOver);
        assertFalse(model(1, new int[]{2, 4, 2, 4}, new int[]{4, 2, 4, 2}, new int[]{2, 4, 2, 4}, new int[]{4, 2, 4, 4})
                .checkIfGameOver());
        assertFalse(model(1, new int[]{2, 4, 2, 4}, new int[]{4, 2, 2, 8}, new int[]{2, 4, 8, 4}, new int[]{4, 2, 4, 2})
                .checkIfGameOver());
        assertFalse(model(1, new int[]{2, 4, 2, 4}, new int[]{4, -1, 4, 2}, new int[]{2, 4, 2, 4}, new int[]{4, 2, 4, 2})
                .checkIfGameOver());
        GameModel full = model(1, new int[]{2, 4, 2, 4}, new int[]{4, 2, 4, 2}, new int[]{2, 4, 2, 4}, new int[]{4, 2, 4, 2});
        assertFalse(full.addNewItem());
    }

    @Test
    public void eachLevelIsWonByItsOwnTile() {
        // These are the targets for levels 1 to 4. A merge that reaches the level's target wins,
        // and checkIfGameWin(true) also accepts a board already holding the target.
        int[] targets = {2048, 4096, 8192, 131072};
        for (int level = 1; level <= 4; level++) {
            int target = targets[level - 1];
            GameModel model = model(level, new int[]{target / 2, target / 2, -1, -1}, NONE.clone(), NONE.clone(), NONE.clone());
            model.moveToLeft();
            assertTrue("level " + level, model.checkIfGameWin());
            assertTrue(model(level, new int[]{target, -1, -1, -1}, NONE.clone(), NONE.clone(), NONE.clone()).checkIfGameWin(true));
        }
        // At level 2, reaching 2048 is no win; level 101 is won by a 131072 tile.
        GameModel beyond = model(2, new int[]{1024, 1024, -1, -1}, NONE.clone(), NONE.clone(), NONE.clone());
        beyond.moveToLeft();
        assertFalse(beyond.checkIfGameWin());
        assertFalse(model(2, new int[]{2048, -1, -1, -1}, NONE.clone(), NONE.clone(), NONE.clone()).checkIfGameWin(true));
        assertTrue(model(101, new int[]{131072, -1, -1, -1}, NONE.clone(), NONE.clone(), NONE.clone()).checkIfGameWin(true));
    }
}
