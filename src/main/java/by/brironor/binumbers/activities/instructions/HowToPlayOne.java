/*
 * Help screen that pages through PAGE_COUNT instruction fragments, each built by PageFragment for
 * its position, with the background and back button matched to the saved theme. Opening it logs a
 * help event. Leaving by the back button or system back slides it down.
 */
package by.brironor.binumbers.activities.instructions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.brironor.binumbers.R;
import by.brironor.binumbers.activities.analytics.GoogleAnalyticsActivity;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.fragments.PageFragment;
import by.brironor.binumbers.preferences.Preferences;

public class HowToPlayOne extends GoogleAnalyticsActivity {
    /**
     * Also bounds the positions, so the pager only asks getItem for 0 and 1.
     */
    private static final int PAGE_COUNT = 2;

    private TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep rotation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Requested before setContentView, which window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.how_to_play_layout);
        initStatistics("How To Play Activity", FlurryUtils.HELP_OPEN, "");

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps each created page in the fragment manager, so getItem runs
        // once per position and later swipes reuse that page.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });

        backButton = (TextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Runs last because it styles backButton, which is only found just above.
        setTheme();
    }

    private void setTheme() {
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        // Only the background and back button follow the theme here; the pages are left as
        // PageFragment draws them.
        backButton.setBackgroundResource(isDark ? R.drawable.back_button_dark_theme_selector : R.drawable.back_button_selector);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back already finishes; closeActivity supplies the slide-down animation.
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }
}
