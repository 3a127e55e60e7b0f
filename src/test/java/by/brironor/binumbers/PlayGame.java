/*
 * The dump walks the view tree depth first. It prints each visible text view with its text, and
 * each other view that has a resource id with its class name. Children are indented only under
 * views that printed an id.
 */
package by.brironor.binumbers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.brironor.binumbers.activities.SplashScreenActivity;

import org.junit.Test;

// The README's start command: opens the game as a player does and prints what its first screen shows
public class PlayGame extends AppHarness {

    @Test
    public void openTheGame() throws Exception {
        SplashScreenActivity splash = openSplash();
        System.out.println("Binumbers " + BuildConfig.VERSION_NAME + ": " + splash.getClass().getSimpleName());
        print(splash.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so its children are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id, such as View.NO_ID (-1), get an empty name.
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        if (view instanceof TextView) {
            System.out.println(indent + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (!id.isEmpty()) {
            System.out.println(indent + id + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A view with no name adds no indent level, so unnamed wrapper layouts do not push
                // their children right.
                print(((ViewGroup) view).getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
