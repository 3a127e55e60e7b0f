/*
 * Profile editor for a single player, used both to rename or delete an existing user and to create
 * a new one. Extras in the caller's Intent set the title, the prefilled name and whether delete is
 * offered. They also decide whether changes are copied to the current-user entries in Preferences.
 * Save and delete do their database work on a new thread and close the screen with RESULT_OK only
 * when they get through without an exception. The back button and the system back key close it
 * with RESULT_CANCELED. Backgrounds and hint colours follow the dark-theme preference.
 */
package by.brironor.binumbers.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.brironor.binumbers.R;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;

public class ProfileActivity extends Activity {
    private TextView title;
    private TextView backButton;

    private EditText userName;

    private TextView deleteButton;
    private TextView saveButton;

    /**
     * These are filled from the launching Intent in getData. name holds the user's original name
     * and is the lookup key for both saving and deleting.
     */
    private boolean isLastuser;
    private boolean isCurrent;

    private String name;

    /**
     * A value of 1 selects the edit title. A value of 2 selects the new-user title and hides
     * delete. Any other value keeps the layout's default title.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.profile_layout);

        // getData must run before initView, which reads type and name. setTheme must run after it,
        // because it uses the views that initView assigns.
        getData();
        initView();
        setTheme();
    }

    private void setTheme(){
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);

        LinearLayout subBackground = (LinearLayout) findViewById(R.id.userName);
        subBackground.setBackgroundResource(isDark ? R.drawable.table_background_dark : R.drawable.table_background_light);

        if (isDark) {
            backButton.setBackgroundResource(R.drawable.back_button_dark_theme_selector);
            title.setBackgroundResource(R.drawable.how_to_play_dark_theme);
            saveButton.setBackgroundResource(R.drawable.start_to_play_dark_theme_selector);

            userName.setBackgroundResource(R.drawable.login_item_empty_background_dark_theme);
            userName.setHintTextColor(Color.parseColor("#969288"));
        } else {
            backButton.setBackgroundResource(R.drawable.back_button_selector);
            title.setBackgroundResource(R.drawable.how_to_play);
            saveButton.setBackgroundResource(R.drawable.start_to_play_selector);

            userName.setBackgroundResource(R.drawable.login_item_empty_background);
            userName.setHintTextColor(Color.parseColor("#c6bca7"));
        }

        // Padding is applied after the backgrounds because setting a background resource can
        // replace a view's padding with the drawable's own.
        title.setPadding((int)getResources().getDimension(R.dimen.login_title_padding), 0, 0, 0);
        int padding = (int) getResources().getDimension(R.dimen.new_user_padding);
        userName.setPadding(padding, padding, padding, padding);
    }

    private void getData() {
        Intent intent = getIntent();
        try {
            isLastuser = intent.getBooleanExtra("last", false);
            name = intent.getStringExtra("name");
            isCurrent = intent.getBooleanExtra("isCurrentUser", false);
            // Missing extras fall back to defaults: not last, not current, no name, and type 2,
            // the new-user mode.
            type = intent.getIntExtra("type", 2);
        } catch (Exception ex) {
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.profileText);
        if (type == 1) {
            title.setText(R.string.profile_title_edit);
        }
        if (type == 2) {
            title.setText(R.string.profile_title_new);
        }

        backButton = (TextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        userName = (EditText) findViewById(R.id.profile_user_name);
        if (name != null) {
            userName.setText(name);
        }

        deleteButton = (TextView) findViewById(R.id.profile_delete_user);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUser();
            }
        });

        // Delete is hidden both for the last remaining user and in new-user mode.
        if (isLastuser || type == 2) {
            deleteButton.setVisibility(View.GONE);
        }

        saveButton = (TextView) findViewById(R.id.profile_save_user);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUser();
            }
        });

        setFonts();
    }

    private void setFonts() {
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            title.setTypeface(font);
            deleteButton.setTypeface(font);
            saveButton.setTypeface(font);
            userName.setTypeface(font);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks the user up by the original name. If no user is found, nothing happens and the screen
     * stays open. Checkpoints for 4096, 8192 and unlimited are removed before the database row.
     */
    private void deleteUser() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    User user = HelperFactory.getHelper().getUserDAO().getUser(name);
                    if (user != null) {
                        SecurePreferences pref = SecurePreferences.getInstance();
                        pref.delete4096CheckPoint(ProfileActivity.this, user);
                        pref.delete8192CheckPoint(ProfileActivity.this, user);
                        pref.deleteUnlimCheckPoint(ProfileActivity.this, user);

                        HelperFactory.getHelper().getUserDAO().delete(user);
                        // When the deleted user was current, the first remaining user takes over.
                        // Its name, id and last game type go to preferences, its saved state is
                        // restored through SelectTypeActivity, and it is marked selected. get(0)
                        // needs at least one remaining user; if the list is empty, the exception
                        // is caught and the screen stays open.
                        if (isCurrent) {
                            User newCurrentUser = HelperFactory.getHelper().getUserDAO().getAllUsers().get(0);

                            //save data (username, bestscore, current score, state) shared pref
                            Preferences.getInstance().saveUserName(getApplicationContext(), newCurrentUser.name);
                            Preferences.getInstance().saveUserId(getApplicationContext(), newCurrentUser.id);

                            SecurePreferences.getInstance().saveLastGameType(getApplicationContext(), newCurrentUser.typeOfGame);
                            SelectTypeActivity.getUserState(getApplicationContext(), newCurrentUser, newCurrentUser.typeOfGame);

                            newCurrentUser.isSelected = true;
                            HelperFactory.getHelper().getUserDAO().createOrUpdate(newCurrentUser);
                        }
                        closeActivity(RESULT_OK);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void saveUser() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty name does nothing and leaves the screen open.
                    if (!userName.getText().toString().equals("")) {
                        User user;
                        // With a name from the Intent, the existing row is loaded and renamed;
                        // without one, a new User is built. If the lookup returns null, the
                        // assignment below throws, the error is printed and the screen stays open.
                        if (name != null) {
                            user = HelperFactory.getHelper().getUserDAO().getUser(name);
                        } else {
                            user = new User(true);
                        }
                        user.name = userName.getText().toString();
                        if (isCurrent) {
                            Preferences.getInstance().saveUserName(getApplicationContext(), userName.getText().toString());
                        }
                        HelperFactory.getHelper().getUserDAO().createOrUpdate(user);
                        // The id is stored only after createOrUpdate, so it is whatever value the
                        // write left on the object.
                        if (isCurrent) {
                            Preferences.getInstance().saveUserId(getApplicationContext(), user.id);
                        }
                        closeActivity(RESULT_OK);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void goBack() {
        closeActivity(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then goBack sets RESULT_CANCELED and the push-down
        // transition.
        super.onBackPressed();
        goBack();
    }

    /**
     * Returns an empty Intent with the result code and slides the screen down on exit.
     */
    private void closeActivity(int result) {
        Intent intent = new Intent();
        setResult(result, intent);
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }
}
