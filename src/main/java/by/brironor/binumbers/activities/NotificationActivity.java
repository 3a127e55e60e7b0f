/*
 * Shows a single message passed in the starting intent under the Constants.TEXT key, styled for
 * the saved light or dark theme. A back button closes it with the slide-down transition. It is a
 * plain Activity, so unlike the other screens it sends no analytics events.
 */
package by.brironor.binumbers.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.brironor.binumbers.R;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.utils.Constants;

public class NotificationActivity extends Activity {
    private TextView title;
    private TextView backButton;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are held in portrait; tablets, marked by the is_tablet resource, may rotate.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.notification_layout);

        title = (TextView) findViewById(R.id.notificationText);
        message = (TextView) findViewById(R.id.notification_message);
        // With no such extra, getStringExtra returns null and the message area is left empty.
        message.setText(getIntent().getStringExtra(Constants.TEXT));
        backButton = (TextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Both calls use title and message, so they must run after the views are found above.
        setFonts();
        setTheme();
    }

    private void setTheme() {
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        if (isDark) {
            backButton.setBackgroundResource(R.drawable.back_button_dark_theme_selector);
            title.setBackgroundResource(R.drawable.how_to_play_dark_theme);
        } else {
            backButton.setBackgroundResource(R.drawable.back_button_selector);
            title.setBackgroundResource(R.drawable.how_to_play);
        }
        // Uses the same login_title_padding dimension as the login screen, applied to the left
        // side only.
        title.setPadding((int) getResources().getDimension(R.dimen.login_title_padding), 0, 0, 0);
    }

    private void setFonts() {
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            title.setTypeface(font);
            message.setTypeface(font);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes; closeActivity adds the slide-down animation.
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }
}
