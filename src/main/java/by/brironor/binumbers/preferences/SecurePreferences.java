/*
 * Persists the game's saved data in the private SharedPreferences file "game_secure": best and
 * current scores, the best cell, the last game type, the current 4x4 board, per-user undo boards
 * and undo counts, per-user checkpoint boards and scores, and an ads flag. Every value is turned
 * into a string by PasswordGenerator.getBase64FromString with an integer index, and read back with
 * getStringFromBase64 using the same index, then parsed with Integer.valueOf. Single-value getters
 * fall back to an encoded default when the key is absent, and most return 0 on any exception.
 * Board getters fall back to -1 per cell and also reset to -1 any cell that GameModel.pow2 does
 * not contain as a key. Each save opens an editor, writes its keys and calls apply() once; plain
 * and time mode keep separate keys.
 */
package by.brironor.binumbers.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.secure.ADSPasswordGenerator;
import by.brironor.binumbers.secure.PasswordGenerator;

/**
 * Holds no per-instance data; every method reads and writes through the Context it is given, so
 * results depend only on the preference file and never on which instance is used.
 */
public class SecurePreferences {

    /**
     * Name of the preference file shared by every method here, the static ads methods included;
     * renaming it leaves all stored values behind, and every getter then returns its default.
     */
    private static final String SHARED_PREF_NAME = "game_secure";
    /**
     * Each stored value pairs a preference key (String) with an index (int) that is passed to both
     * the encode and the decode call. A read must use the same index as the write, otherwise
     * decoding or parsing fails and the getter returns 0. Plain and time mode share index 1 here
     * but stay apart because their keys differ.
     */
    private static final String BEST_SCORE = "1";
    private static final String BEST_SCORE_TIME_MODE = "1001";
    private static final int BEST_SCORE_INDEX = 1;
    private static final int BEST_SCORE_INDEX_TIME_MODE = 1;

    /**
     * Best cell value, using the same key and index scheme as the best score; time mode keeps its
     * own key "100002".
     */
    private static final String BEST_CELL = "2";
    private static final String BEST_CELL_TIME_MODE = "100002";
    private static final int BEST_CELL_INDEX = 2;
    private static final int BEST_CELL_INDEX_TIME_MODE = 2;

    /**
     * Current score; CURRENT_SCORE_INDEX (3) is also reused as both the key suffix and the index
     * for the three checkpoint scores further down.
     */
    private static final String CURRENT_SCORE = "3";
    private static final String CURRENT_SCORE_TIME_MODE = "100003";
    private static final int CURRENT_SCORE_INDEX = 3;
    private static final int CURRENT_SCORE_INDEX_TIME_MODE = 3;

    /**
     * ADS_INT is the index given to ADSPasswordGenerator for the flag stored under ADS.
     * ADS_DEFAULT_VALUE 0 is what an absent key decodes to, so getADSCondition reports false until
     * setADSCount stores 1.
     */
    public static final int ADS_INT = 70;
    public static final String ADS = "4_0";
    public static final int ADS_DEFAULT_VALUE = 0;

    /**
     * The 4096 checkpoint board is stored per cell under userId + "6" + pos with index 6 + pos, so
     * its indices run 6..21; CHECK_POINT_4096_SCORE is the middle part of the matching score key.
     */
    private static final String CHECK_POINT_4096 = "6";
    private static final String CHECK_POINT_4096_SCORE = "600";
    private static final int CHECK_POINT_INDEX_4096 = 6;

    /**
     * Same per-cell scheme for the 8192 checkpoint, with indices 7..22.
     */
    private static final String CHECK_POINT_8192 = "7";
    private static final String CHECK_POINT_8192_SCORE = "700";
    private static final int CHECK_POINT_INDEX_8192 = 7;

    /**
     * Same per-cell scheme for the unlimited checkpoint, with indices 8..23.
     */
    private static final String CHECK_POINT_UNLIM = "8";
    private static final String CHECK_POINT_UNLIM_SCORE = "800";
    private static final int CHECK_POINT_INDEX_UNLIM = 8;

    /**
     * Prefix for the 16 per-cell keys of the current board ("40" to "415") with indices 100..115.
     * The time-mode board uses prefix "10" and indices 90..105.
     */
    private static final String CURRENT_STATE = "4";
    private static final String CURRENT_STATE_TIME_MODE = "10";
    private static final int CURRENT_STATE_INDEX = 100;
    private static final int CURRENT_STATE_INDEX_TIME_MODE = 90;

    /**
     * A single key and index for the last game type; absent data reads as 0.
     */
    private static final String LAST_GAME_TYPE = "5";
    private static final int LAST_GAME_TYPE_INDEX = 5;

    /**
     * Undo counters are stored per user under userId + suffix, concatenated as strings; for
     * example, user 5 gives key "512" for the 2048 counter.
     */
    private static final String UNDO_2048_COUNT = "12";
    private static final int UNDO_2048_COUNT_INDEX = 120;

    private static final String UNDO_4096_COUNT = "13";
    private static final int UNDO_4096_COUNT_INDEX = 130;

    private static final String UNDO_8192_COUNT = "14";
    private static final int UNDO_8192_COUNT_INDEX = 140;

    private static final String UNDO_UNLIM_COUNT = "15";
    private static final int UNDO_UNLIM_COUNT_INDEX = 150;

    /**
     * Per-user undo boards use key userId + suffix + pos and index base + pos; for example, the
     * 4096 undo board of user 5 stores pos 3 under "5163" with index 163.
     */
    private static final String CURRENT_4096_STATE_UNDO = "16";
    private static final int CURRENT_4096_STATE_UNDO_INDEX = 160;

    private static final String CURRENT_8192_STATE_UNDO = "17";
    private static final int CURRENT_8192_STATE_UNDO_INDEX = 170;

    private static final String CURRENT_UNLIM_STATE_UNDO = "18";
    private static final int CURRENT_UNLIM_STATE_UNDO_INDEX = 180;

    /**
     * The 2048 undo board uses suffix "9" with indices 80..95.
     */
    private static final String CURRENT_2048_STATE_UNDO = "9";
    private static final int CURRENT_2048_STATE_UNDO_INDEX = 80;

    /**
     * Lazily created shared instance.
     */
    private static volatile SecurePreferences uniqueInstance;

    /**
     * Synchronized, so concurrent first calls through this method create only one instance.
     */
    public static synchronized SecurePreferences getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SecurePreferences();
        }
        return uniqueInstance;
    }

    /**
     * When the key is absent, the encoded "0" default is decoded instead, so a fresh install
     * yields 0. Any exception from reading, decoding or Integer.valueOf is swallowed and leaves
     * result at 0, so a corrupt value looks the same as no score.
     */
    public int getBestScore(Context context) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(BEST_SCORE, PasswordGenerator.getBase64FromString("0", BEST_SCORE_INDEX)), BEST_SCORE_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Time-mode twin of getBestScore reading key "1001"; it has the same default and the same
     * result on failure.
     */
    public int getBestScoreTimeMode(Context context) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(BEST_SCORE_TIME_MODE, PasswordGenerator.getBase64FromString("0", BEST_SCORE_INDEX_TIME_MODE)),
                    BEST_SCORE_INDEX_TIME_MODE));
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Overwrites the stored best score unconditionally; a caller that wants only higher scores to
     * stick must compare with getBestScore first. apply() updates the in-memory preferences at
     * once and writes to disk in the background, so an immediate getBestScore already sees the new
     * value.
     */
    public void saveBestScore(Context context, int score) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BEST_SCORE, PasswordGenerator.getBase64FromString(String.valueOf(score), BEST_SCORE_INDEX));
        editor.apply();
    }

    /**
     * Writes under "1001" with BEST_SCORE_INDEX_TIME_MODE, the same pair getBestScoreTimeMode
     * reads.
     */
    public void saveBestScoreTimeMode(Context context, int score) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BEST_SCORE_TIME_MODE, PasswordGenerator.getBase64FromString(String.valueOf(score),
                BEST_SCORE_INDEX_TIME_MODE));
        editor.apply();
    }

    /**
     * Reads key "3" with index 3; an absent key gives 0, and so does any failure.
     */
    public int getCurrentScore(Context context) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(CURRENT_SCORE, PasswordGenerator.getBase64FromString("0", CURRENT_SCORE_INDEX)),
                    CURRENT_SCORE_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Time-mode current score under "100003"; it has the same defaults as getCurrentScore.
     */
    public int getCurrentScoreTimeMode(Context context) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(CURRENT_SCORE_TIME_MODE,
                            PasswordGenerator.getBase64FromString("0", CURRENT_SCORE_INDEX_TIME_MODE)),
                    CURRENT_SCORE_INDEX_TIME_MODE));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * There is no range check, so any int, negatives included, round-trips through its decimal
     * string.
     */
    public void saveCurrentScore(Context context, int score) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CURRENT_SCORE, PasswordGenerator.getBase64FromString(String.valueOf(score), CURRENT_SCORE_INDEX));
        editor.apply();
    }

    /**
     * Must keep using CURRENT_SCORE_INDEX_TIME_MODE, or getCurrentScoreTimeMode can no longer
     * decode the value and returns 0.
     */
    public void saveCurrentScoreTimeMode(Context context, int score) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CURRENT_SCORE_TIME_MODE,
                PasswordGenerator.getBase64FromString(String.valueOf(score), CURRENT_SCORE_INDEX_TIME_MODE));
        editor.apply();
    }

    /**
     * The key is built by string concatenation, so user 5 reads "5" + "600" + 3 = "56003". Index 3
     * matches saveCurrent4096CheckpointScore; an absent key or a failure gives 0.
     */
    public int getCurrent4096CheckpointScore(Context context, int userId) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(userId + CHECK_POINT_4096_SCORE + CURRENT_SCORE_INDEX,
                            PasswordGenerator.getBase64FromString("0", CURRENT_SCORE_INDEX)),
                    CURRENT_SCORE_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Stores under the same concatenated key as the getter. delete4096CheckPoint does not remove
     * this key, so the score outlives a deleted checkpoint board.
     */
    public void saveCurrent4096CheckpointScore(Context context, int score, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userId + CHECK_POINT_4096_SCORE + CURRENT_SCORE_INDEX,
                PasswordGenerator.getBase64FromString(String.valueOf(score), CURRENT_SCORE_INDEX));
        editor.apply();
    }

    /**
     * Same as the 4096 getter with middle part "700"; user 5 reads "57003".
     */
    public int getCurrent8192CheckpointScore(Context context, int userId) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(userId + CHECK_POINT_8192_SCORE + CURRENT_SCORE_INDEX,
                            PasswordGenerator.getBase64FromString("0", CURRENT_SCORE_INDEX)),
                    CURRENT_SCORE_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Writes the key that getCurrent8192CheckpointScore reads, with index 3.
     */
    public void saveCurrent8192CheckpointScore(Context context, int score, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userId + CHECK_POINT_8192_SCORE + CURRENT_SCORE_INDEX,
                PasswordGenerator.getBase64FromString(String.valueOf(score), CURRENT_SCORE_INDEX));
        editor.apply();
    }

    /**
     * Unlimited-mode checkpoint score; user 5 reads "58003", and absent data gives 0.
     */
    public int getCurrentUnlimCheckpointScore(Context context, int userId) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(userId + CHECK_POINT_UNLIM_SCORE + CURRENT_SCORE_INDEX,
                            PasswordGenerator.getBase64FromString("0", CURRENT_SCORE_INDEX)),
                    CURRENT_SCORE_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Writes the key that getCurrentUnlimCheckpointScore reads; deleteUnlimCheckPoint leaves it in
     * place.
     */
    public void saveCurrentUnlimCheckpointScore(Context context, int score, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userId + CHECK_POINT_UNLIM_SCORE + CURRENT_SCORE_INDEX,
                PasswordGenerator.getBase64FromString(String.valueOf(score), CURRENT_SCORE_INDEX));
        editor.apply();
    }

    /**
     * Reads key "2" with index 2; absent or unreadable data gives 0.
     */
    public int getBestCell(Context context) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(BEST_CELL, PasswordGenerator.getBase64FromString("0", BEST_CELL_INDEX)), BEST_CELL_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Time-mode best cell under "100002"; an absent key or a failure gives 0.
     */
    public int getBestCellTimeMode(Context context) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(BEST_CELL_TIME_MODE, PasswordGenerator.getBase64FromString("0", BEST_CELL_INDEX_TIME_MODE)),
                    BEST_CELL_INDEX_TIME_MODE));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Overwrites without comparing to the stored value; the caller decides whether the new cell is
     * higher.
     */
    public void saveBestCell(Context context, int cell) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BEST_CELL, PasswordGenerator.getBase64FromString(String.valueOf(cell), BEST_CELL_INDEX));
        editor.apply();
    }

    /**
     * Writes the pair that getBestCellTimeMode reads.
     */
    public void saveBestCellTimeMode(Context context, int cell) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BEST_CELL_TIME_MODE, PasswordGenerator.getBase64FromString(String.valueOf(cell),
                BEST_CELL_INDEX_TIME_MODE));
        editor.apply();
    }

    /**
     * Rebuilds the 4x4 board row by row. Cell (x, y) maps to pos = x + 4y, so (1, 2) is pos 9,
     * read from key "49" with index 109. A missing key decodes to the "-1" default, and a failing
     * decode or parse also sets -1, so each cell is filled even when nothing was saved.
     */
    public int[][] restoreState(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString(CURRENT_STATE +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CURRENT_STATE_INDEX + pos)),
                                    CURRENT_STATE_INDEX + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                // Runs after the try/catch, so it also replaces values that decoded fine but are
                // not keys of GameModel.pow2; callers only ever see such keys or -1.
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * Per-user 2048 undo board; it uses the same loop as restoreState, but with keys (userId +
     * "9") + pos, so user 5, pos 12 reads "5912" with index 92.
     */
    public int[][] restore2048UndoState(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString((userId + CURRENT_2048_STATE_UNDO) +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CURRENT_2048_STATE_UNDO_INDEX + pos)),
                                    CURRENT_2048_STATE_UNDO_INDEX + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * 4096 undo board: user 5, pos 0 reads "5160" with index 160; missing or invalid cells become
     * -1.
     */
    public int[][] restore4096UndoState(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString((userId + CURRENT_4096_STATE_UNDO) +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CURRENT_4096_STATE_UNDO_INDEX + pos)),
                                    CURRENT_4096_STATE_UNDO_INDEX + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * 8192 undo board with suffix "17" and indices 170..185; the cell rules are the same as in
     * restoreState.
     */
    public int[][] restore8192UndoState(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString((userId + CURRENT_8192_STATE_UNDO) +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CURRENT_8192_STATE_UNDO_INDEX + pos)),
                                    CURRENT_8192_STATE_UNDO_INDEX + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * Unlimited undo board with suffix "18" and indices 180..195; missing or invalid cells become
     * -1.
     */
    public int[][] restoreUnlimUndoState(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString((userId + CURRENT_UNLIM_STATE_UNDO) +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CURRENT_UNLIM_STATE_UNDO_INDEX + pos)),
                                    CURRENT_UNLIM_STATE_UNDO_INDEX + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * Time-mode board: pos 0 reads key "100" and pos 15 reads "1015", with indices 90..105; the
     * filtering is the same as in restoreState.
     */
    public int[][] restoreStateTimeMode(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString(CURRENT_STATE_TIME_MODE +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CURRENT_STATE_INDEX_TIME_MODE + pos)),
                                    CURRENT_STATE_INDEX_TIME_MODE + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * Serialises the current board as 16 integers in pos order, each followed by a comma, so a
     * board with nothing saved gives "-1," sixteen times, trailing comma included. Unlike
     * restoreState it has no try/catch and no GameModel.pow2 filter: stored values come out as
     * they are, and a decode or parse failure propagates to the caller. saveStateFromString reads
     * this format back.
     */
    public String getStateToString(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        StringBuilder answer = new StringBuilder();
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                answer.append(Integer.valueOf(
                        PasswordGenerator.getStringFromBase64(pref.getString(CURRENT_STATE +
                                        String.valueOf(pos),
                                PasswordGenerator.getBase64FromString("-1", CURRENT_STATE_INDEX + pos)),
                                CURRENT_STATE_INDEX + pos)
                )).append(",");
            }
        }
        return answer.toString();
    }

    /**
     * Writes all 16 cells through one editor and one apply(), so the board is replaced as a whole.
     * state must be at least 4x4, otherwise indexing throws before apply() and nothing is written.
     * Values are not checked here; restoreState filters them on the way back.
     */
    public void saveState(Context context, int[][] state) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString(CURRENT_STATE + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CURRENT_STATE_INDEX + pos));
            }
        }
        editor.apply();
    }

    /**
     * Per-user counterpart of saveState for the 2048 undo board; the keys and indices must stay in
     * step with restore2048UndoState.
     */
    public void save2048StateUndo(Context context, int[][] state, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString((userId + CURRENT_2048_STATE_UNDO) + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CURRENT_2048_STATE_UNDO_INDEX + pos));
            }
        }
        editor.apply();
    }

    /**
     * Writes the keys and indices that restore4096UndoState reads; it needs a 4x4 state just as
     * saveState does.
     */
    public void save4096StateUndo(Context context, int[][] state, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString((userId + CURRENT_4096_STATE_UNDO) + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CURRENT_4096_STATE_UNDO_INDEX + pos));
            }
        }
        editor.apply();
    }

    /**
     * Writes the keys and indices that restore8192UndoState reads.
     */
    public void save8192StateUndo(Context context, int[][] state, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString((userId + CURRENT_8192_STATE_UNDO) + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CURRENT_8192_STATE_UNDO_INDEX + pos));
            }
        }
        editor.apply();
    }

    /**
     * Writes the keys and indices that restoreUnlimUndoState reads.
     */
    public void saveUnlimStateUndo(Context context, int[][] state, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString((userId + CURRENT_UNLIM_STATE_UNDO) + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CURRENT_UNLIM_STATE_UNDO_INDEX + pos));
            }
        }
        editor.apply();
    }

    /**
     * Time-mode board under prefix "10" with indices 90 + pos, matching restoreStateTimeMode.
     */
    public void saveStateTimeMode(Context context, int[][] state) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString(CURRENT_STATE_TIME_MODE + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CURRENT_STATE_INDEX_TIME_MODE + pos));
            }
        }
        editor.apply();
    }

    /**
     * Parses a comma-separated board, such as the output of getStateToString, into the 16
     * current-board keys and returns the largest value seen. Null or empty input is replaced by
     * sixteen -1 values. maxCell starts at 0, so a board holding only -1 returns 0.
     */
    public int saveStateFromString(Context context, String state) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        final String STATE = (state == null || state.equals("")) ? "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1" : state;
        StringBuilder tmpState = new StringBuilder(STATE);
        int tmp = 0, index = 0, maxCell = 0, matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                // Finds the end of the next value. When no comma follows, the value runs to the
                // end of the string, so a last value without a trailing comma still parses. For
                // "2,4,..." the first pass takes substring(0, 1) = "2" and moves index to 2.
                int st = tmpState.indexOf(",", index);
                if (st == -1) {
                    st = tmpState.length();
                }
                // With a non-numeric piece, or with fewer than 16 values, substring or
                // Integer.valueOf throws before apply(), so a bad string leaves the stored board
                // unchanged. Pieces after the sixteenth are ignored, and values are stored without
                // the GameModel.pow2 check.
                tmp = Integer.valueOf(tmpState.substring(index, st));
                maxCell = Math.max(maxCell, tmp);
                int pos = x + y * matrix_size;
                editor.putString(CURRENT_STATE + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(tmp), CURRENT_STATE_INDEX + pos));
                // Steps past the comma so that the next search starts at the following value.
                index = st + 1;
            }
        }
        editor.apply();
        return maxCell;
    }

    /**
     * Reads key "5" with index 5; absent or unreadable data gives 0.
     */
    public int getLastGameType(Context context) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(LAST_GAME_TYPE, PasswordGenerator.getBase64FromString("0", LAST_GAME_TYPE_INDEX)),
                    LAST_GAME_TYPE_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Stores the type as its decimal string; there is no check on its range.
     */
    public void saveLastGameType(Context context, int type) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_GAME_TYPE, PasswordGenerator.getBase64FromString(String.valueOf(type), LAST_GAME_TYPE_INDEX));
        editor.apply();
    }

    /**
     * Undo count for one user's 2048 board, under key userId + "12" (user 5 → "512"). A missing
     * key decodes to the encoded default 1, while any failure returns 0, so "never saved" and
     * "unreadable" give different counts.
     */
    public int restore2048UndoCount(Context context, int userId) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(userId + UNDO_2048_COUNT, PasswordGenerator.getBase64FromString("1", UNDO_2048_COUNT_INDEX)),
                    UNDO_2048_COUNT_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Same as restore2048UndoCount with suffix "13" and index 130; it defaults to 1 and gives 0 on
     * failure.
     */
    public int restore4096UndoCount(Context context, int userId) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(userId + UNDO_4096_COUNT, PasswordGenerator.getBase64FromString("1", UNDO_4096_COUNT_INDEX)),
                    UNDO_4096_COUNT_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Suffix "14" with index 140; the defaults are the same as for the other undo counts.
     */
    public int restore8192UndoCount(Context context, int userId) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(userId + UNDO_8192_COUNT, PasswordGenerator.getBase64FromString("1", UNDO_8192_COUNT_INDEX)),
                    UNDO_8192_COUNT_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Suffix "15" with index 150; a missing key gives 1 and a failure gives 0.
     */
    public int restoreUnlimUndoCount(Context context, int userId) {
        int result = 0;
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(PasswordGenerator.getStringFromBase64(
                    pref.getString(userId + UNDO_UNLIM_COUNT, PasswordGenerator.getBase64FromString("1", UNDO_UNLIM_COUNT_INDEX)),
                    UNDO_UNLIM_COUNT_INDEX));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Reads the 4096 checkpoint board; user 5, pos 10 reads "5610" with index 16. A board that was
     * never saved or was deleted comes back as all -1.
     */
    public int[][] restore4096CheckPoint(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString((userId + CHECK_POINT_4096) +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CHECK_POINT_INDEX_4096 + pos)),
                                    CHECK_POINT_INDEX_4096 + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * Writes the key and index that restore2048UndoCount reads; the count is not range-checked.
     */
    public void save2048UndoCount(Context context, int userId, int count) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userId + UNDO_2048_COUNT, PasswordGenerator.getBase64FromString(String.valueOf(count), UNDO_2048_COUNT_INDEX));
        editor.apply();
    }

    /**
     * Writes the key and index that restore4096UndoCount reads.
     */
    public void save4096UndoCount(Context context, int userId, int count) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userId + UNDO_4096_COUNT, PasswordGenerator.getBase64FromString(String.valueOf(count), UNDO_4096_COUNT_INDEX));
        editor.apply();
    }

    /**
     * Writes the key and index that restore8192UndoCount reads.
     */
    public void save8192UndoCount(Context context, int userId, int count) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userId + UNDO_8192_COUNT, PasswordGenerator.getBase64FromString(String.valueOf(count), UNDO_8192_COUNT_INDEX));
        editor.apply();
    }

    /**
     * Writes the key and index that restoreUnlimUndoCount reads.
     */
    public void saveUnlimUndoCount(Context context, int userId, int count) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userId + UNDO_UNLIM_COUNT, PasswordGenerator.getBase64FromString(String.valueOf(count), UNDO_UNLIM_COUNT_INDEX));
        editor.apply();
    }

    /**
     * Stores the board under userId + "6" + pos with index 6 + pos, in step with
     * restore4096CheckPoint; it needs a 4x4 state.
     */
    public void save4096CheckPoint(Context context, int[][] state, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString((userId + CHECK_POINT_4096) + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CHECK_POINT_INDEX_4096 + pos));
            }
        }
        editor.apply();
    }

    /**
     * Removes the 16 cell keys that save4096CheckPoint wrote, using user.id as the userId.
     * Afterwards restore4096CheckPoint returns an all -1 board, because every key falls back to
     * the "-1" default. The checkpoint score key is left untouched.
     */
    public void delete4096CheckPoint(Context context, User user) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.remove((user.id + CHECK_POINT_4096) + String.valueOf(pos));
            }
        }
        editor.apply();
    }

    /**
     * Reads the 8192 checkpoint board with prefix userId + "7" and indices 7..22; missing or
     * invalid cells become -1.
     */
    public int[][] restore8192CheckPoint(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString((userId + CHECK_POINT_8192) +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CHECK_POINT_INDEX_8192 + pos)),
                                    CHECK_POINT_INDEX_8192 + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * Stores the board under the keys and indices that restore8192CheckPoint reads.
     */
    public void save8192CheckPoint(Context context, int[][] state, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString((userId + CHECK_POINT_8192) + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CHECK_POINT_INDEX_8192 + pos));
            }
        }
        editor.apply();
    }

    /**
     * Removes the 16 keys of the 8192 checkpoint board for user.id; the matching score key stays.
     */
    public void delete8192CheckPoint(Context context, User user) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.remove((user.id + CHECK_POINT_8192) + String.valueOf(pos));
            }
        }
        editor.apply();
    }

    /**
     * Reads the unlimited checkpoint board with prefix userId + "8" and indices 8..23; missing or
     * invalid cells become -1.
     */
    public int[][] restoreUnlimCheckPoint(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int matrix_size = 4;
        int[][] answer = new int[matrix_size][matrix_size];
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                try {
                    answer[y][x] = Integer.valueOf(
                            PasswordGenerator.getStringFromBase64(pref.getString((userId + CHECK_POINT_UNLIM) +
                                            String.valueOf(pos),
                                    PasswordGenerator.getBase64FromString("-1", CHECK_POINT_INDEX_UNLIM + pos)),
                                    CHECK_POINT_INDEX_UNLIM + pos)
                    );
                } catch (Exception e) {
                    answer[y][x] = -1;
                }
                if (!GameModel.pow2.containsKey(answer[y][x])) {
                    answer[y][x] = -1;
                }
            }
        }
        return answer;
    }

    /**
     * Stores the board under the keys and indices that restoreUnlimCheckPoint reads.
     */
    public void saveUnlimCheckPoint(Context context, int[][] state, int userId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.putString((userId + CHECK_POINT_UNLIM) + String.valueOf(pos),
                        PasswordGenerator.getBase64FromString(String.valueOf(state[y][x]), CHECK_POINT_INDEX_UNLIM + pos));
            }
        }
        editor.apply();
    }

    /**
     * Removes the 16 keys of the unlimited checkpoint board for user.id; the matching score key
     * stays.
     */
    public void deleteUnlimCheckPoint(Context context, User user) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int matrix_size = 4;
        for (int y = 0; y < matrix_size; ++y) {
            for (int x = 0; x < matrix_size; ++x) {
                int pos = x + y * matrix_size;
                editor.remove((user.id + CHECK_POINT_UNLIM) + String.valueOf(pos));
            }
        }
        editor.apply();
    }

    /**
     * Static, so it needs no getInstance call. Returns true only when the stored ads value decodes
     * to 1. A missing key decodes to ADS_DEFAULT_VALUE 0 and gives false, and any exception is
     * printed and also gives false. Unlike PasswordGenerator, ADSPasswordGenerator also takes the
     * Context along with index ADS_INT.
     */
    public static boolean getADSCondition(Context context) {
        boolean result = true;
        try {
            SharedPreferences preferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            result = Integer.valueOf(
                    ADSPasswordGenerator.getStringFromBase64(context, preferences.getString(ADS, ADSPasswordGenerator.
                            getBase64FromString(context, ADS_INT, String.valueOf(ADS_DEFAULT_VALUE))), ADS_INT))
                    == 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Stores 1 when removeADS is true and 0 otherwise, through the same generator and index that
     * getADSCondition reads with, so after setADSCount(context, true) getADSCondition returns
     * true. Exceptions are printed and swallowed, so the caller gets no signal of failure.
     */
    public static void setADSCount(Context context, boolean removeADS) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(ADS, ADSPasswordGenerator.getBase64FromString(context, ADS_INT, String.valueOf(removeADS ? 1 : 0)));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
