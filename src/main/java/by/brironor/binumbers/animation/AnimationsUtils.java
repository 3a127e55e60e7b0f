/*
 * Builds slide animations for board tiles. Each public method turns a direction and a cell count
 * into signed self-relative X and Y offsets, with right and down positive, and passes them to the
 * shared builder.
 */
package by.brironor.binumbers.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationsUtils {

    public static Animation getRightTranslateAnimation(int cells, int duration) {
        return getTranslateAnimation(cells, 0, duration);
    }

    public static Animation getLeftTranslateAnimation(int cells, int duration) {
        // Example: 3 cells left gives an X end of -3, three of the view's own widths to the left,
        // while Y stays 0.
        return getTranslateAnimation(-cells, 0, duration);
    }

    public static Animation getUpTranslateAnimation(int cells, int duration) {
        return getTranslateAnimation(0, -cells, duration);
    }

    public static Animation getDownTranslateAnimation(int cells, int duration) {
        return getTranslateAnimation(0, cells, duration);
    }

    // slides a tile view by the given number of its own widths and heights
    private static Animation getTranslateAnimation(int cellsX, int cellsY, int duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, cellsX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, cellsY);
        animation.setDuration(duration);
        return animation;
    }
}
