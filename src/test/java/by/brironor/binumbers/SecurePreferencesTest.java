/*
 * Round-trips values through SecurePreferences and checks that stored entries which fail to decode
 * read back as defaults. The fallback test writes raw entries straight into the game_secure shared
 * preferences, bypassing the save methods. The last test covers ScoreDivider's thousands
 * formatting.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import by.brironor.binumbers.preferences.SecurePreferences;
import by.brironor.binumbers.secure.PasswordGenerator;
import by.brironor.binumbers.utils.ScoreDivider;

import org.junit.Test;

public class SecurePreferencesTest extends AppHarness {

    /**
     * A 4x4 board with -1 for empty cells; 131072 is larger than any 16-bit value.
     */
    static final int[][] BOARD = {{2, -1, -1, 4}, {-1, 8, -1, -1}, {-1, -1, 16, -1}, {131072, -1, -1, 2}};

    @Test
    public void valuesComeBackAsSaved() {
        SecurePreferences secure = SecurePreferences.getInstance();
        secure.saveBestScore(app(), 4000);
        secure.saveCurrentScore(app(), 120);
        secure.saveBestScoreTimeMode(app(), 77);
        secure.saveLastGameType(app(), 3);
        secure.saveState(app(), BOARD);
        // The checkpoint is saved under index 2, so restoring index 3 gives an empty board.
        secure.save4096CheckPoint(app(), BOARD, 2);
        assertEquals(4000, secure.getBestScore(app()));
        assertEquals(120, secure.getCurrentScore(app()));
        assertEquals(77, secure.getBestScoreTimeMode(app()));
        assertEquals(3, secure.getLastGameType(app()));
        assertArrayEquals(BOARD, secure.restoreState(app()));
        // The string form lists cells row by row with a comma after every value, the last one
        // included.
        assertEquals("2,-1,-1,4,-1,8,-1,-1,-1,-1,16,-1,131072,-1,-1,2,", secure.getStateToString(app()));
        assertArrayEquals(BOARD, secure.restore4096CheckPoint(app(), 2));
        assertArrayEquals(ClassicGameTest.EMPTY, secure.restore4096CheckPoint(app(), 3));
        // For this board the call returns 131072, the value in both its largest and its last cell.
        assertEquals(131072, secure.saveStateFromString(app(), "2,4,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,131072"));
    }

    @Test
    public void whatCannotBeDecryptedFallsBackToTheDefaults() {
        SecurePreferences secure = SecurePreferences.getInstance();
        // Each raw entry here must fail to decode as the reader expects, so every getter below
        // falls back to its default: 0 for scores, -1 for cells, false for ads.
        app().getSharedPreferences("game_secure", Context.MODE_PRIVATE).edit()
                .putString("1", "not encrypted")
                .putString("3", PasswordGenerator.getBase64FromString("500", 1))
                .putString("40", PasswordGenerator.getBase64FromString("2048", 101))
                .putString("41", PasswordGenerator.getBase64FromString("6", 101))
                .putString(SecurePreferences.ADS, PasswordGenerator.getBase64FromString("1", SecurePreferences.ADS_INT))
                .commit();
        assertEquals(0, secure.getBestScore(app()));
        assertEquals(0, secure.getCurrentScore(app()));
        assertEquals(-1, secure.restoreState(app())[0][0]);
        assertEquals(-1, secure.restoreState(app())[0][1]);
        assertFalse(SecurePreferences.getADSCondition(app()));
    }

    @Test
    public void scoresAreShownWithAThousandsDivider() {
        // A space splits groups of three digits from 1000 up to 999999, while 1000000 comes back
        // undivided.
        assertEquals("0", ScoreDivider.getScoreWithDivider(0));
        assertEquals("999", ScoreDivider.getScoreWithDivider(999));
        assertEquals("1 000", ScoreDivider.getScoreWithDivider(1000));
        assertEquals("10 052", ScoreDivider.getScoreWithDivider(10052));
        assertEquals("34 030", ScoreDivider.getScoreWithDivider(34030));
        assertEquals("999 999", ScoreDivider.getScoreWithDivider(999999));
        assertEquals("1000000", ScoreDivider.getScoreWithDivider(1000000));
    }
}
