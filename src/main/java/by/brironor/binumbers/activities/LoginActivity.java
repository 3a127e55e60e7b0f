/*
 * Lists the players stored in the database as rows padded to a fixed count, and lets the user
 * switch the current player, edit one, or add one. Loading runs on a worker thread and draws the
 * rows back on the UI thread. The profile screen is started for a result, and a successful return
 * reloads the list. Switching writes both players' selected flags, then saves the chosen player's
 * name, id and game type to preferences and loads their stored state, before the screen closes.
 */
package by.brironor.binumbers.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.brironor.binumbers.R;
import by.brironor.binumbers.activities.analytics.GoogleAnalyticsActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.dao.UserDAO;
import by.brironor.binumbers.database.model.EmptyItem;
import by.brironor.binumbers.database.model.LoginListItem;
import by.brironor.binumbers.database.model.TapItem;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;
import by.brironor.binumbers.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends GoogleAnalyticsActivity {
    /**
     * Request code matched in onActivityResult to tell the profile screen's answer apart from any
     * other result.
     */
    private static final int REQUEST_PROFILE = 1;

    private TextView title;
    private TextView backButton;
    private LinearLayout listView;
    private Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; the is_tablet resource leaves tablets free to rotate.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Window features must be requested before setContentView, so the title bar and fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_layout);

        initView();
        // setTheme and showUsers read the views found in initView, so initView has to run first.
        setTheme();
        getUsers();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.loginText);
        listView = (LinearLayout) findViewById(R.id.login_list_view);
        backButton = (TextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        setFonts();
    }

    private void setTheme() {
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        listView.setBackgroundResource(isDark ? R.drawable.table_background_dark : R.drawable.table_background_light);
        if (isDark) {
            backButton.setBackgroundResource(R.drawable.back_button_dark_theme_selector);
            title.setBackgroundResource(R.drawable.how_to_play_dark_theme);
        } else {
            backButton.setBackgroundResource(R.drawable.back_button_selector);
            title.setBackgroundResource(R.drawable.how_to_play);
        }
        title.setPadding((int) getResources().getDimension(R.dimen.login_title_padding), 0, 0, 0);
    }

    private void setFonts() {
        try {
            font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            title.setTypeface(font);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getUsers() {
        // The database query runs off the UI thread; only showUsers, which touches views, is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<User> users = HelperFactory.getHelper().getUserDAO().getAllUsers();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result is drawn as an empty list, so showUsers can count and
                            // copy it without a null check.
                            showUsers(users == null ? new ArrayList<User>() : users);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    // the players, then "add a player" while there is room, then empty rows up to MAX_USER_COUNT
    private void showUsers(List<User> users) {
        // Copies the players into a new list so the filler rows added below do not change the list
        // passed in.
        List<LoginListItem> items = new ArrayList<LoginListItem>(users);
        // Example: with a limit of 5 and 3 players there is one add row and one empty row, 5 in
        // all; with 5 players neither is added, and more than 5 players are all shown without
        // filler.
        if (items.size() < Constants.MAX_USER_COUNT) {
            items.add(new TapItem());
        }
        while (items.size() < Constants.MAX_USER_COUNT) {
            items.add(new EmptyItem());
        }
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        // True when exactly one player exists; it reaches the profile screen as the "last" extra
        // for that player.
        boolean isLastUser = users.size() == 1;
        // Clearing first keeps a reload after the profile screen from stacking a second set of
        // rows.
        listView.removeAllViews();
        for (LoginListItem item : items) {
            switch (item.type) {
                case USER:
                    listView.addView(getUserView((User) item, isLastUser));
                    break;
                case TAP_ITEM:
                    View tapView = getLayoutInflater().inflate(R.layout.login_item_tap, listView, false);
                    tapView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 2 with no name opens the profile screen for a new player;
                            // openProfile logs the creation event for this type.
                            openProfile(2, null, false, false);
                        }
                    });
                    listView.addView(tapView);
                    break;
                case EMPTY_ITEM:
                    View emptyView = getLayoutInflater().inflate(R.layout.login_item_empty, listView, false);
                    emptyView.setBackgroundResource(isDark ? R.drawable.login_item_empty_background_dark_theme
                            : R.drawable.login_item_empty_background);
                    listView.addView(emptyView);
                    break;
            }
        }
    }

    private View getUserView(final User user, final boolean isLastUser) {
        View view = getLayoutInflater().inflate(R.layout.login_item_user, listView, false);
        TextView name = (TextView) view.findViewById(R.id.login_item_name);
        name.setText(user.name);
        if (font != null) {
            name.setTypeface(font);
        }
        // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
        // line up.
        view.findViewById(R.id.login_item_current).setVisibility(user.isSelected ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUser(user);
            }
        });
        ImageView edit = (ImageView) view.findViewById(R.id.login_item_edit);
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 edits an existing player, passing whether they are current and whether
                // they are the only one.
                openProfile(1, user.name, user.isSelected, isLastUser);
            }
        });
        return view;
    }

    private void openProfile(int type, String name, boolean isCurrentUser, boolean last) {
        if (type == 2) {
            sendEvent("Login Activity", FlurryUtils.NEW_USER_CREATE, "");
        }
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("isCurrentUser", isCurrentUser);
        intent.putExtra("last", last);
        startActivityForResult(intent, REQUEST_PROFILE);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out with RESULT_CANCELED, leaves the list as drawn.
        if (requestCode == REQUEST_PROFILE && resultCode == RESULT_OK) {
            getUsers();
        }
    }

    // the outgoing player keeps their board and score in their row, the chosen one's are loaded
    private void changeUser(final User newUser) {
        // Tapping the player who is already current changes nothing and just closes the screen.
        if (newUser.isSelected) {
            closeActivity();
            return;
        }
        sendEvent("Login Activity", FlurryUtils.CHANGE_USER, "");
        // The game type is read on the UI thread before the worker starts, and saved with the
        // outgoing player's state.
        final int prevLevel = SecurePreferences.getInstance().getLastGameType(getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserDAO userDAO = HelperFactory.getHelper().getUserDAO();
                    // The outgoing player is found by the name kept in preferences, not by the
                    // selected flag in the database.
                    User oldUser = userDAO.getUser(Preferences.getInstance().getUserName(getApplicationContext()));
                    SelectTypeActivity.saveUserState(getApplicationContext(), oldUser, prevLevel);
                    // The old row is cleared before the new one is set, so if the second update
                    // throws, no player is marked current, but never two.
                    oldUser.isSelected = false;
                    userDAO.update(oldUser);
                    newUser.isSelected = true;
                    userDAO.update(newUser);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Preference writes and loading the chosen player's state happen on
                            // the UI thread only after both database updates succeed.
                            SecurePreferences.getInstance().saveLastGameType(getApplicationContext(), newUser.typeOfGame);
                            SelectTypeActivity.getUserState(getApplicationContext(), newUser, newUser.typeOfGame);
                            // The name saved here is what the next switch uses to find the
                            // outgoing player.
                            Preferences.getInstance().saveUserName(getApplicationContext(), newUser.name);
                            Preferences.getInstance().saveUserId(getApplicationContext(), newUser.id);
                            closeActivity();
                        }
                    });
                } catch (Exception ex) {
                    // On any failure the preferences are left as they were and the screen stays
                    // open.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; closeActivity adds the
        // slide-down transition.
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        // All exits pass through here, pairing the push_down animation with the push_up one
        // openProfile uses.
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }
}
