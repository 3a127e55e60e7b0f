package by.brironor.binumbers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;

import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.provider.BinumbersProvider;
import by.brironor.binumbers.utils.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

// Runs the app as a player does: screens are started from the intents the app fires, results handed back
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Before
    public void startApp() throws Exception {
        GameServers.start();
        // each test is a fresh start of the app: no singleton of an earlier one carries over
        resetSingleton(GameModel.class);
        resetSingleton(BinumbersProvider.class);
        // The session is static as well and would otherwise leak between tests.
        Constants.currentSession = null;
    }

    /**
     * The type must declare a static field named uniqueInstance; if it is missing,
     * NoSuchFieldException fails every test.
     */
    private static void resetSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("uniqueInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // the player opens the app; the first launch creates the default player
    static SplashScreenActivity openSplash() throws Exception {
        final SplashScreenActivity splash = launch(SplashScreenActivity.class);
        waitFor("the player", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) splash.findViewById(R.id.splash_account_name)).getText().length() > 0;
            }
        });
        return splash;
    }

    static User player(String name) throws Exception {
        return HelperFactory.getHelper().getUserDAO().getUser(name);
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the screen through create, start and resume, as a real launch does.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    // opens the screen that the given one started last
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Fails with the class that was actually started, so the message names the wrong screen.
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // peek leaves the intent queued; this removes it so the next follow sees the next screen.
        shadowOf(from).getNextStartedActivity();
        return launch(type, intent);
    }

    // hands a finished screen's result back to the one that started it
    static void giveResult(Activity caller, Activity finished) {
        // Takes the caller's oldest pending for-result start, so results must be handed back in
        // the order the screens were started.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // lets worker threads finish and their posts run on the main thread
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s, running main-thread posts before each check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    // a swipe on the game screen; returns once the move's animation time has passed and its check ran
    static void swipe(Activity activity, float dx, float dy) throws Exception {
        // Touch goes down at (200, 200) and up at (200 + dx, 200 + dy). A negative dx is a left
        // swipe, and a negative dy is an upward one.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
        // Runs 25 × 20 ms, about 500 ms of real time, idling the main looper after each sleep.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
