/*
 * Single access point for persisted game state and settings, all kept in one private
 * shared-preferences file. Each getter opens that file through the given Context and reads one key
 * with a fixed default. Each setter writes one key and commits it synchronously. The board is
 * stored as sixteen integer keys, one per cell, which restoreState and getStateToString read back.
 * The board, scores, best cell and last game type are only read in this class. The instance keeps
 * no state of its own, so every caller shares the same stored values whichever Context it passes.
 */
package by.brironor.binumbers.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import by.brironor.binumbers.kernel.GameModel;

public class Preferences {

	/**
	 * Every method uses this one file name, so all keys share one namespace and must stay
	 * distinct.
	 */
	private static final String SHARED_PREF_NAME = "game";

	/**
	 * Các key tại shared preferences
	 */
	private static final String BEST_SCORE = "best_score";
	private static final String CURRENT_SCORE = "current_score";
	/**
	 * Prefix only; the cell index 0 to 15 is appended, giving keys such as current_state_5.
	 */
	private static final String CURRENT_STATE = "current_state_";
	private static final String BEST_CELL = "best_cell";
	private static final String UNLOCKED_4096 = "unlocked_4096";
	private static final String UNLOCKED_8192 = "unlocked_8192";
	private static final String UNLOCKED_UNLIM = "unlocked_unlim";
	private static final String CHECKPOINT_4096 = "checkpoint_4096_";
	private static final String CHECKPOINT_8192 = "checkpoint_8192_";
	private static final String CHECKPOINT_UNLIM = "checkpoint_unlim_";
	private static final String OPEN_GAME_TIMES = "open_game_times";
	private static final String NEED_CREATE_EMPTY_USER = "need_create_empty_user";
	private static final String USER_NAME = "user_name";
	private static final String USER_ID = "user_id";

	private static final String GAME_IN_PROGRESS = "game_in_progress";
	private static final String LAST_GAME_TYPE = "last_game_type";
	private static final String MODE_SOUND = "mode_sound";
	private static final String MODE_VIBRATE = "mode_vibrate";
	private static final String MODE_ANIMATION = "mode_animation";
	private static final String RESULT_SCREEN_OPEN = "result_screen_open";
	private static final String IS_DARK_THEME = "is_dark_theme";
	private static final String SCREENSHOT_PATH = "screenshot_path";

	private static final String BRIGHTNESS = "brightness";
	private static final String ANIMATION_SPEED = "animation_speed";
	/**
	 * The stored key text is sound_value; changing it would make saved volumes read back as the
	 * default.
	 */
	private static final String SOUND_VOLUME = "sound_value";

	private static final String LEADERBOARD_NEED_TO_PUSH = "leaderboard_need_to_push";
	private static final String LEADERBOARD_CONNECT_TIMES = "leaderboard_connect_times";

	/**
	 * getInstance is synchronized, so concurrent first calls still create only one instance.
	 */
	private static volatile Preferences uniqueInstance;

	public static synchronized Preferences getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new Preferences();
		}
		return uniqueInstance;
	}

    /**
     * Returns null until a path has been saved.
     */
    public String getLastScreenShotPath(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(SCREENSHOT_PATH, null);
	}

	public int getBestScore(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(BEST_SCORE, 0);
	}

	public int getCurrentScore(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(CURRENT_SCORE, 0);
	}

	public int getBestCell(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(BEST_CELL, 0);
	}

	/**
	 * Rebuilds a 4x4 board from the cell keys in row-major order, so row i, column j reads index
	 * 4*i+j, for example row 2, column 1 reads current_state_9.
	 */
	public int[][] restoreState(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

		// The size is fixed at 4, so exactly sixteen cells are read whatever was saved.
		int size = 4;
		int[][] answer = new int[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				answer[i][j] = pref.getInt(CURRENT_STATE + String.valueOf(size * i + j), -1);
				// Any stored value that is not a key of GameModel.pow2 becomes -1; a missing cell
				// is first read as -1, so it also ends up as -1.
				if (!GameModel.pow2.containsKey(answer[i][j])) {
					answer[i][j] = -1;
				}
			}
		}
		return answer;
	}

	/**
	 * Gives the raw stored cells in the same row-major order without the pow2 check, so invalid
	 * values appear as stored.
	 */
	public String getStateToString(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

		int size = 4;
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				// Every value is followed by a comma, so the result has a trailing comma; with
				// nothing saved it is "-1," repeated sixteen times.
				answer.append(pref.getInt(CURRENT_STATE + String.valueOf(size * i + j), -1)).append(",");
			}
		}
		return answer.toString();
	}

	public void saveScreenShotPath(Context context, String path) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SCREENSHOT_PATH, path);
		// commit writes to disk on the calling thread before returning; every setter below follows
		// the same pattern.
		editor.commit();
	}

	/**
	 * All three unlock flags default to false, so a fresh install starts with the 4096, 8192 and
	 * unlimited modes locked.
	 */
	public boolean is4096Unlocked(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(UNLOCKED_4096, false);
	}

	public void set4096Unlocked(Context context, boolean newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(UNLOCKED_4096, newValue);
		editor.commit();
	}

	public boolean is8192Unlocked(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(UNLOCKED_8192, false);
	}

	public void set8192Unlocked(Context context, boolean newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(UNLOCKED_8192, newValue);
		editor.commit();
	}

	public boolean isUnlimUnlocked(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(UNLOCKED_UNLIM, false);
	}

	public void setUnlimUnlocked(Context context, boolean newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(UNLOCKED_UNLIM, newValue);
		editor.commit();
	}

	/**
	 * Defaults to 0; this class only stores the count, so a caller must read it, add to it and
	 * save it.
	 */
	public int getOpenTimes(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(OPEN_GAME_TIMES, 0);
	}

	public void saveOpenTimes(Context context, int openTimes) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(OPEN_GAME_TIMES, openTimes);
		editor.commit();
	}

	/**
	 * Defaults to true, so it stays true until saveCreateEmptyUser(false) is called.
	 */
	public boolean needToCreateEmptyUser(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(NEED_CREATE_EMPTY_USER, true);
	}

	public void saveCreateEmptyUser(Context context, boolean need) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(NEED_CREATE_EMPTY_USER, need);
		editor.commit();
	}

	/**
	 * Returns an empty string, not null, when no name has been saved.
	 */
	public String getUserName(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(USER_NAME, "");
	}

	public void saveUserName(Context context, String name) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(USER_NAME, name);
		editor.commit();
	}

	/**
	 * Returns -1 when no id has been saved.
	 */
	public int getUserId(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(USER_ID, -1);
	}

	public void saveUserId(Context context, int id) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(USER_ID, id);
		editor.commit();
	}

	/**
	 * Defaults to false, so a fresh install reports no game to resume.
	 */
	public boolean getIsGameInProgress(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(GAME_IN_PROGRESS, false);
	}

	public void saveIsGameInProgress(Context context, boolean isGameInProgress) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(GAME_IN_PROGRESS, isGameInProgress);
		editor.commit();
	}

	/**
	 * Defaults to 1 when no game type has been stored.
	 */
	public int getLastGameType(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(LAST_GAME_TYPE, 1);
	}

	/**
	 * Sound, vibration and animation each default to on.
	 */
	public boolean getModeSound(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(MODE_SOUND, true);
	}

	public void saveModeSound(Context context, boolean isModeSound) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(MODE_SOUND, isModeSound);
		editor.commit();
	}

	public boolean getModeVibrate(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(MODE_VIBRATE, true);
	}

	public void saveModeVibrate(Context context, boolean isModeVibrate) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(MODE_VIBRATE, isModeVibrate);
		editor.commit();
	}

	public boolean getModeAnimation(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(MODE_ANIMATION, true);
	}

	public void saveModeAnimation(Context context, boolean isModeAnimation) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(MODE_ANIMATION, isModeAnimation);
		editor.commit();
	}

	/**
	 * Defaults to false when nothing has been saved.
	 */
	public boolean getResultScreenOpen(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(RESULT_SCREEN_OPEN, false);
	}

	public void saveResultScreenOpen(Context context, boolean resultScreenOpen) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(RESULT_SCREEN_OPEN, resultScreenOpen);
		editor.commit();
	}

	/**
	 * Defaults to false, so the light theme is used until a choice is saved.
	 */
	public boolean getIsDarkTheme(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(IS_DARK_THEME, false);
	}

	public void saveIsDarkTheme(Context context, boolean newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(IS_DARK_THEME, newValue);
		editor.commit();
	}

	/**
	 * Brightness and sound volume default to 100 and animation speed to 140; the setters store any
	 * int without range checks.
	 */
	public int getBrightness(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(BRIGHTNESS, 100);
	}

	public void saveBrightness(Context context, int newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(BRIGHTNESS, newValue);
		editor.commit();
	}

	public int getAnimationSpeed(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(ANIMATION_SPEED, 140);
	}

	public void saveAnimationSpeed(Context context, int newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(ANIMATION_SPEED, newValue);
		editor.commit();
	}

	public int getSoundVolume(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(SOUND_VOLUME, 100);
	}

	public void saveSoundVolume(Context context, int newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(SOUND_VOLUME, newValue);
		editor.commit();
	}

	/**
	 * Defaults to true, so a fresh install reports that a push is needed until
	 * saveLeaderboardNeedToPush(false) is called.
	 */
	public boolean getLeaderboardNeedToPush(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(LEADERBOARD_NEED_TO_PUSH, true);
	}

	public void saveLeaderboardNeedToPush(Context context, boolean newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(LEADERBOARD_NEED_TO_PUSH, newValue);
		editor.commit();
	}

	/**
	 * Returns the stored count under leaderboard_connect_times, or 0 when none has been saved.
	 */
	public int getLeaderboardConnectionTime(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(LEADERBOARD_CONNECT_TIMES, 0);
	}

	/**
	 * Overwrites the count with the given value rather than adding to it.
	 */
	public void saveLeaderboardConnectionTime(Context context, int newValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(LEADERBOARD_CONNECT_TIMES, newValue);
		editor.commit();
	}
}
