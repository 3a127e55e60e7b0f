/*
 * Holds game-wide constants: sizes and limits, the default tile values, a bold font file name, the
 * top tile value for each game mode, and one mutable field holding the current Facebook session.
 */
package by.brironor.binumbers.utils;

import com.facebook.Session;

public class Constants {

    /**
     * The one mutable field here; whatever was last assigned is what every reader sees.
     */
    public static Session currentSession;

    public static final int NEXT_PLAY_MODE = 3;

    public static final int MAX_USER_COUNT = 3;

    public static final int SIZE = 4;

    public static final int DEFAULT_VALUE = -1;

    public static final int DEFAULT_FIRST_VALUE = 2;

    public static final int DEFAULT_SECOND_VALUE = 4;

    /**
     * String form of DEFAULT_VALUE; the two need to stay in step.
     */
    public static final String DEFAULT_VALUE_STR = "-1";

    public static final String FONT_NAME_BOLD = "Comfortaa-Bold.ttf";

    public static final int GAME_MAX_VALUE_2048 = 2048;

    public static final int GAME_MAX_VALUE_4096 = 4096;

    public static final int GAME_MAX_VALUE_8192 = 8192;

    /**
     * 131072 is 2^17, the largest value in TestPowerTwo's exponent map.
     */
    public static final int GAME_MAX_VALUE_UNLIMITED = 131072;

    public static final int TIME_DELTA = 256;

    public static final String TEXT = "text";
}
