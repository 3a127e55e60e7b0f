package by.brironor.binumbers;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.preferences.Preferences;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

public class LaunchTest extends AppHarness {

    @Test
    public void firstLaunchStoresTheDefaultPlayerAndShowsTheName() throws Exception {
        final SplashScreenActivity splash = launch(SplashScreenActivity.class);
        final TextView accountName = (TextView) splash.findViewById(R.id.splash_account_name);
        waitFor("the default player", new Callable<Boolean>() {
            public Boolean call() {
                return "User".equals(accountName.getText().toString());
            }
        });
        List<User> users = HelperFactory.getHelper().getUserDAO().getAllUsers();
        assertEquals(1, users.size());
        assertEquals("User", users.get(0).name);
        assertEquals(users.get(0).id, Preferences.getInstance().getUserId(splash));
    }
}
