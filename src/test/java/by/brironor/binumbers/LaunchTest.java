/*
 * Exercises what the splash screen does on launch: it stores a default player on first start,
 * reopens a game left in progress, and counts launches for a rating prompt shown on Back. Each
 * test drives SplashScreenActivity and then reads back Preferences and the user DAO to see what
 * was persisted.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.preferences.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

public class LaunchTest extends AppHarness {

    @Test
    public void firstLaunchStoresTheDefaultPlayerAndShowsTheName() throws Exception {
        final SplashScreenActivity splash = launch(SplashScreenActivity.class);
        final TextView accountName = (TextView) splash.findViewById(R.id.splash_account_name);
        // The label is polled through waitFor instead of read once, so the assertions below run
        // only after it reads "User".
        waitFor("the default player", new Callable<Boolean>() {
            public Boolean call() {
                return "User".equals(accountName.getText().toString());
            }
        });
        List<User> users = HelperFactory.getHelper().getUserDAO().getAllUsers();
        // Exactly one row must exist, so the launch created the default player once, and its id is
        // the one stored as current.
        assertEquals(1, users.size());
        assertEquals("User", users.get(0).name);
        assertEquals(users.get(0).id, Preferences.getInstance().getUserId(splash));
    }

    @Test
    public void aGameLeftInProgressReopens() throws Exception {
        // The flag is set before launching, so the splash sees a game in progress from its first
        // start; it must forward to MainActivity and clear the flag.
        Preferences.getInstance().saveIsGameInProgress(app(), true);
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Preferences.getInstance().getIsGameInProgress(splash));
    }

    /**
     * Presets the stored launch count, launches a splash and presses Back, then returns the newest
     * dialog, or null if none was shown.
     */
    static AlertDialog backAfterLaunches(int launches) {
        Preferences.getInstance().saveOpenTimes(app(), launches);
        launch(SplashScreenActivity.class).onBackPressed();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void theRatingDialogComesAfterFiveLaunches() throws Exception {
        // A plain first run: Back finishes at once with no dialog, and after destroy the counter
        // reads 1.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        assertNull(ShadowAlertDialog.getLatestDialog());
        splash.destroy();
        assertEquals(1, Preferences.getInstance().getOpenTimes(app()));

        // With the counter preset to 5, Back shows the rating message; the negative button resets
        // the counter to 0.
        AlertDialog dialog = backAfterLaunches(5);
        assertEquals(app().getString(R.string.rating_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, Preferences.getInstance().getOpenTimes(app()));

        // The neutral button instead sets the counter to -1.
        backAfterLaunches(5).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(-1, Preferences.getInstance().getOpenTimes(app()));

        SplashScreenActivity rated = launch(SplashScreenActivity.class);
        // The counter is set to 6 after this launch, so Back sees 6 and shows the dialog; the
        // positive button opens a market: URI for this package and leaves the counter at -1.
        Preferences.getInstance().saveOpenTimes(app(), 6);
        rated.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=by.brironor.binumbers", shadowOf(rated).getNextStartedActivity().getDataString());
        assertEquals(-1, Preferences.getInstance().getOpenTimes(app()));
    }
}
