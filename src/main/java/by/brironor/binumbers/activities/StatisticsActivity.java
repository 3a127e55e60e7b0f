/*
 * Shows the current user's game statistics in four tabs and lets the user reset them. onCreate
 * builds the views and applies the light or dark theme. It then starts a background thread that
 * loads the user record by the stored user name and pushes the figures of the selected tab to the
 * views on the UI thread. The tab listener and the reset path both go through the shared fields
 * curTab and user, and then call showUser to redraw. Reset zeroes every counter of all four modes,
 * stores the change and redraws the current tab, also from a background thread.
 */
package by.brironor.binumbers.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.brironor.binumbers.R;
import by.brironor.binumbers.activities.analytics.GoogleAnalyticsActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;

public class StatisticsActivity extends GoogleAnalyticsActivity {

    private TextView backButton;
    private TextView statTitle;

    private TextView resetButton;
    private TextView bestScoreValue;
    private TextView bestScoreTitle;
    private TextView gamePlayedValue;
    private TextView gamePlayedTitle;
    private TextView gameWonValue;
    private TextView gameWonTitle;
    private ImageView bestCellIcon;
    private CheckBox tab1;
    private CheckBox tab2;
    private CheckBox tab3;
    private CheckBox tab4;

    /**
     * Written on background threads and read on the UI thread inside showUser. It stays null until
     * getCurrentUser assigns it, so showUser draws nothing before then.
     */
    private User user;
    /**
     * Selected tab, 1 to 4, matching tab1 to tab4. It starts at 1, so the first load shows the
     * tab1 figures; any other value leaves the views unchanged in showUser.
     */
    private int curTab = 1;


    /**
     * requestWindowFeature has to come before setContentView, because Android rejects it once
     * content is set. initView must run before setTheme, since setTheme and setColors use the view
     * fields it fills. loadUser comes last, so its thread finds the views ready.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; where the is_tablet resource is true, the orientation is
        // left free.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.statistics_layout);
        initView();
        setTheme();
        loadUser();
        initStatistics("Statistics Activity", FlurryUtils.STATISTIC_OPEN, "");
    }

    /**
     * Reads the dark theme flag from Preferences and picks the matching background drawables for
     * the screen, back button and title; setColors covers the statistics table.
     */
    private void setTheme() {
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        setColors(isDark);
        if (isDark) {
            backButton.setBackgroundResource(R.drawable.back_button_dark_theme_selector);
            statTitle.setBackgroundResource(R.drawable.how_to_play_dark_theme);
        } else {
            backButton.setBackgroundResource(R.drawable.back_button_selector);
            statTitle.setBackgroundResource(R.drawable.how_to_play);
        }
        // The padding is set after the background because setting a background drawable can
        // replace a view's padding with the drawable's own.
        statTitle.setPadding((int) getResources().getDimension(R.dimen.login_title_padding), 0, 0, 0);
    }

    /**
     * Applies table, tab and text colours for the chosen theme. The outer try prints any failure,
     * such as a null from findViewById, so a styling problem leaves the screen partly styled
     * instead of stopping onCreate.
     */
    private void setColors(boolean isDark) {
        try {
            RelativeLayout score_layout = (RelativeLayout) findViewById(R.id.score_layout);
            RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.statistics_table);
            if (isDark) {
                main_layout.setBackgroundResource(R.drawable.statistics_main_background_dark);
                score_layout.setBackgroundColor(getResources().getColor(R.color.statistics_main_background_color_dark_dark_theme));
                tab1.setBackgroundResource(R.drawable.statistics_tab_background_dark);
                tab2.setBackgroundResource(R.drawable.statistics_tab_background_dark);
                tab3.setBackgroundResource(R.drawable.statistics_tab_background_dark);
                tab4.setBackgroundResource(R.drawable.statistics_tab_background_dark);
                tab1.setTextColor(getResources().getColorStateList(R.drawable.statistics_tab_text_colors_dark));
                tab2.setTextColor(getResources().getColorStateList(R.drawable.statistics_tab_text_colors_dark));
                tab3.setTextColor(getResources().getColorStateList(R.drawable.statistics_tab_text_colors_dark));
                bestScoreTitle.setTextColor(getResources().getColor(R.color.statistics_best_score_text_title_dark_theme));
                bestScoreValue.setTextColor(getResources().getColor(R.color.statistics_best_score_text_value_dark_theme));
                gamePlayedValue.setTextColor(getResources().getColor(R.color.statistics_game_win_text_value_dark_theme));
                gamePlayedTitle.setTextColor(getResources().getColor(R.color.statistics_game_win_text_title_dark_theme));
                gameWonValue.setTextColor(getResources().getColor(R.color.statistics_game_win_text_value_dark_theme));
                gameWonTitle.setTextColor(getResources().getColor(R.color.statistics_game_win_text_title_dark_theme));
                resetButton.setTextColor(getResources().getColor(R.color.statistics_reset_text_dark_theme));
                try {
                    // Puts the tab4 icon in the bottom compound drawable slot; the inner try keeps
                    // a failure here from reaching the outer catch.
                    tab4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.stat_unlimited_dark);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                main_layout.setBackgroundResource(R.drawable.statistics_main_background);
                score_layout.setBackgroundColor(getResources().getColor(R.color.statistics_main_background_color));
                bestScoreTitle.setTextColor(getResources().getColor(R.color.statistics_best_score_text_title));
                bestScoreValue.setTextColor(getResources().getColor(R.color.statistics_best_score_text_value));
                gamePlayedValue.setTextColor(getResources().getColor(R.color.statistics_game_win_text_value));
                gamePlayedTitle.setTextColor(getResources().getColor(R.color.statistics_game_win_text_title));
                gameWonValue.setTextColor(getResources().getColor(R.color.statistics_game_win_text_value));
                gameWonTitle.setTextColor(getResources().getColor(R.color.statistics_game_win_text_title));
                resetButton.setTextColor(getResources().getColor(R.color.statistics_reset_text));
                tab1.setBackgroundResource(R.drawable.statistics_tab_background);
                tab2.setBackgroundResource(R.drawable.statistics_tab_background);
                tab3.setBackgroundResource(R.drawable.statistics_tab_background);
                tab4.setBackgroundResource(R.drawable.statistics_tab_background);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the four figures of one game mode from user to the views; pos 1 to 4 select the 2048,
     * 4096, 8192 and unlimited fields. It posts to the UI thread because the worker threads of
     * getCurrentUser and resetUser call it, as well as the tab listener. Numbers become text by
     * concatenation with an empty string, so 37 shows as "37".
     */
    private void showUser(final int pos) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Null until the load thread has assigned a record; in that case nothing is
                    // drawn.
                    if (user != null) {
                        if (pos == 1) {
                            // For example, with maxValue_2048 at 512 the icon becomes
                            // statistics_best_512, while 0 shows the empty picture.
                            bestCellIcon.setImageResource(getImageId(user.maxValue_2048));
                            bestScoreValue.setText(user.best_2048 + "");
                            gameWonValue.setText(user.win_2048 + "");
                            gamePlayedValue.setText(user.total_2048 + "");
                        } if (pos == 2) {
                            bestCellIcon.setImageResource(getImageId(user.maxValue_4096));
                            bestScoreValue.setText(user.best_4096 + "");
                            gameWonValue.setText(user.win_4096 + "");
                            gamePlayedValue.setText(user.total_4096 + "");
                        } if (pos == 3) {
                            bestCellIcon.setImageResource(getImageId(user.maxValue_8192));
                            bestScoreValue.setText(user.best_8192 + "");
                            gameWonValue.setText(user.win_8192 + "");
                            gamePlayedValue.setText(user.total_8192 + "");
                        } if (pos == 4) {
                            bestCellIcon.setImageResource(getImageId(user.maxValue_unlimited));
                            bestScoreValue.setText(user.best_unlimited + "");
                            gameWonValue.setText(user.win_unlimited + "");
                            gamePlayedValue.setText(user.total_unlimited + "");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Maps the highest tile value to its picture. Only exact powers of two from 2 to 131072 have
     * one; any other value, including 0 after a reset or 262144, falls to
     * statistics_best_empty_new.
     */
    private int getImageId(int value) {
        int imageId;
        switch (value) {
            case 2:
                imageId = R.drawable.statistics_best_2;
                break;
            case 4:
                imageId = R.drawable.statistics_best_4;
                break;
            case 8:
                imageId = R.drawable.statistics_best_8;
                break;
            case 16:
                imageId = R.drawable.statistics_best_16;
                break;
            case 32:
                imageId = R.drawable.statistics_best_32;
                break;
            case 64:
                imageId = R.drawable.statistics_best_64;
                break;
            case 128:
                imageId = R.drawable.statistics_best_128;
                break;
            case 256:
                imageId = R.drawable.statistics_best_256;
                break;
            case 512:
                imageId = R.drawable.statistics_best_512;
                break;
            case 1024:
                imageId = R.drawable.statistics_best_1024;
                break;
            case 2048:
                imageId = R.drawable.statistics_best_2048;
                break;
            case 4096:
                imageId = R.drawable.statistics_best_4096;
                break;
            case 8192:
                imageId = R.drawable.statistics_best_8192;
                break;
            case 16384:
                imageId = R.drawable.statistics_best_16384;
                break;
            case 32768:
                imageId = R.drawable.statistics_best_32768;
                break;
            case 65536:
                imageId = R.drawable.statistics_best_65536;
                break;
            case 131072:
                imageId = R.drawable.statistics_best_131072;
                break;
            default:
                imageId = R.drawable.statistics_best_empty_new;
        }
        return imageId;
    }

    private void loadUser() {
        getCurrentUser();
    }

    /**
     * Runs the lookup on a new thread so the UI thread does not wait on it. The user name comes
     * from Preferences, and the result goes into the shared user field before showUser posts the
     * redraw. Exceptions are only printed, which leaves user as it was and the figures unchanged.
     */
    private void getCurrentUser() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String userName = Preferences.getInstance().getUserName(getApplicationContext());
                    user = HelperFactory.getHelper().getUserDAO().getUser(userName);
                    // curTab is read when the thread reaches this line, so a tab picked during the
                    // load is the one shown.
                    showUser(curTab);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void goBack() {
        closeActivity();
    }

    /**
     * Zeroes the max tile, best score, games played and games won of all four modes on the
     * in-memory user. It then sets the saved best score in SecurePreferences to 0, writes the user
     * through the DAO update and redraws the current tab. Nothing happens while user is still
     * null, for example when reset is confirmed before the load thread finishes.
     */
    private void resetUser() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (user != null) {
                        user.maxValue_2048 = 0;
                        user.best_2048 = 0;
                        user.total_2048 = 0;
                        user.win_2048 = 0;

                        user.maxValue_4096 = 0;
                        user.best_4096 = 0;
                        user.total_4096 = 0;
                        user.win_4096 = 0;

                        user.maxValue_8192 = 0;
                        user.best_8192 = 0;
                        user.total_8192 = 0;
                        user.win_8192 = 0;

                        user.maxValue_unlimited = 0;
                        user.best_unlimited = 0;
                        user.total_unlimited = 0;
                        user.win_unlimited = 0;
                        SecurePreferences.getInstance().saveBestScore(getApplicationContext(), 0);
                        // The update runs after every field is zeroed, so the stored record gets
                        // the whole reset in one call. If it throws, the in-memory user stays
                        // zeroed but showUser is skipped.
                        HelperFactory.getHelper().getUserDAO().update(user);
                        showUser(curTab);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Looks up each view into its field and wires the click handlers; all four tabs share one
     * listener that tells them apart by view id. Fonts are applied last because setFonts uses the
     * fields set here.
     */
    private void initView() {
        statTitle = (TextView) findViewById(R.id.statisticsText);
        backButton = (TextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               goBack();


            }
        });

        bestCellIcon = (ImageView) findViewById(R.id.statistics_best_icon);
        bestScoreTitle = (TextView) findViewById(R.id.statistics_best_score_title);
        bestScoreValue = (TextView) findViewById(R.id.statistics_best_score_value);
        gamePlayedTitle = (TextView) findViewById(R.id.statistics_games_played_title);
        gamePlayedValue = (TextView) findViewById(R.id.statistics_games_played_value);
        gameWonTitle = (TextView) findViewById(R.id.statistics_games_won_title);
        gameWonValue = (TextView) findViewById(R.id.statistics_games_won_value);
        resetButton = (TextView) findViewById(R.id.statistics_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent on the tap, before the user answers the dialog, so it is
                // counted even when the answer is no.
                sendEvent("Statistics Activity", FlurryUtils.CLEAR_STATISTIC, "");
                callResetDialog();
            }
        });

        tab1 = (CheckBox) findViewById(R.id.stat_tab1);
        tab2 = (CheckBox) findViewById(R.id.stat_tab2);
        tab3 = (CheckBox) findViewById(R.id.stat_tab3);
        tab4 = (CheckBox) findViewById(R.id.stat_tab4);
        tab1.setOnClickListener(listener);
        tab2.setOnClickListener(listener);
        tab3.setOnClickListener(listener);
        tab4.setOnClickListener(listener);
        setFonts();

    }
    /**
     * Asks for confirmation before resetUser. Because of setCancelable(false), neither the back
     * key nor an outside tap dismisses the dialog, so only yes or no closes it.
     */
    private void callResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.reset_question);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resetUser();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void clearAllTabs() {
        tab1.setChecked(false);
        tab2.setChecked(false);
        tab3.setChecked(false);
        tab4.setChecked(false);
    }

    /**
     * Makes the tab check boxes behave like radio buttons: it unchecks all of them, checks only
     * the tapped one, stores its number in curTab and redraws. Tapping the already selected tab
     * leaves it checked and redraws the same figures. An unknown id clears every tab and keeps the
     * old curTab.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View view) {
            // Clearing first overrides the toggle the check box applied to itself on the tap, so
            // the tapped tab always ends up checked.
            clearAllTabs();
            switch (view.getId()) {
                case R.id.stat_tab1:
                    curTab = 1;
                    tab1.setChecked(true);
                    break;
                case R.id.stat_tab2:
                    curTab = 2;
                    tab2.setChecked(true);
                    break;
                case R.id.stat_tab3:
                    curTab = 3;
                    tab3.setChecked(true);
                    break;
                case R.id.stat_tab4:
                    curTab = 4;
                    tab4.setChecked(true);
                    break;
                default:
                    break;
            }
            showUser(curTab);
        }
    };

    /**
     * Loads the Comfortaa-Bold font from assets once and applies it to the labels, buttons and
     * first three tabs, and underlines the reset label. If the asset cannot be loaded, the
     * exception is printed and the default fonts remain.
     */
    private void setFonts() {
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            statTitle.setTypeface(tf);
            backButton.setTypeface(tf);
            bestScoreTitle.setTypeface(tf);
            bestScoreValue.setTypeface(tf);
            gamePlayedTitle.setTypeface(tf);
            gamePlayedValue.setTypeface(tf);
            gameWonValue.setTypeface(tf);
            gameWonTitle.setTypeface(tf);
            resetButton.setTypeface(tf);
            tab1.setTypeface(tf);
            tab2.setTypeface(tf);
            tab3.setTypeface(tf);
            // Replaces the reset label's paint flags with just the underline flag.
            resetButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaving by the system back key goes through closeActivity, so it uses the same push-down
     * animation as the back button.
     */
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    /**
     * overridePendingTransition is called right after finish so that it replaces the default exit
     * animation.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

}
