/*
 * Shows the app's start screen: a menu leading to game type selection, statistics, billing, login,
 * leaderboards and social sharing, laid over a slowly scrolling strip of cells. onCreate sets up
 * the window and layout, may jump straight back into a game left in progress, wires the views in
 * initViews, makes sure a user record exists and registers for push notifications. onResume then
 * reapplies the account name, theme and strip animation from Preferences. Facebook sharing runs
 * connectToFB, then the session callback, then onSessionStateChange, then publishStory, with the
 * session held in the shared static Constants.currentSession and fed results through
 * onActivityResult. A launch counter in Preferences is bumped in onDestroy and read on back press
 * to decide when to ask for a store rating.
 */
package by.brironor.binumbers.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.binumbers.Application;
import by.brironor.binumbers.MainActivity;
import by.brironor.binumbers.R;
import by.brironor.binumbers.billing.BillingActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;
import by.brironor.binumbers.provider.BinumbersProvider;
import by.brironor.binumbers.utils.Constants;
import by.brironor.binumbers.utils.SocialShare;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.itmhouse.gcm.NotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashScreenActivity extends BaseGameActivity implements NotificationManager.NotificationListener {

    /**
     * Duration in milliseconds of one pass of the cell strip: 260,000 ms is 260 seconds, so the
     * strip drifts very slowly.
     */
    private static final int ANIMATION_SPEED = 260_000;
    private LinearLayout cellsScroll;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;
    TextView start;
    TextView statistics;
    private ImageView fb;
    private ImageView tt;
    private ImageView gp;
    private ImageView vk;
    private TextView accountName;
    private ImageView accountIcon;
    private Typeface font;
    /**
     * Captured once in onCreate from the actual configuration; it picks which root layout field is
     * assigned in initViews, so only one of relativeLayout and linearLayout is ever non-null, and
     * which axis the strip moves along.
     */
    private boolean portrait;
    /**
     * Threshold compared against the stored open counter in checkOpenTimes; a stored -1 means the
     * rating prompt is never shown again, because -1 is always below this value.
     */
    private static final int MAX_START_TIMES = 5;
    private Session.StatusCallback sessionStatusCallback;
    /**
     * Set when leaderboards are requested while signed out, and cleared again in both sign-in
     * callbacks.
     */
    private boolean needToShowLeaderboard = false;

    @Override
    public void onStart() {
        // mHelper comes from BaseGameActivity; auto-connect is turned off before super.onStart()
        // so the setting is already in effect when the base class runs its start logic, and
        // sign-in is then requested on demand through reconnectClient in showAllLeaderBoards.
        mHelper.setConnectOnStart(false);

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sets the screen name, sends one event whose category is the same string as the screen, then
     * clears the screen name so later hits on the shared app tracker do not carry it.
     */
    public void initStatistics(String activity, String action, String label) {
        Application application = (by.brironor.binumbers.Application) getApplication();
        Tracker mTracker = application.getTracker(Application.TrackerName.APP_TRACKER);
        mTracker.setScreenName(activity);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(activity)
                .setAction(action)
                .setLabel(label)
                .build());
        mTracker.setScreenName(null);
    }

    /**
     * Used by onCreate, setTheme and the share handlers; every call in this class passes an empty
     * label.
     */
    public void sendEvent(String screen, String action, String label) {
        Application application = (by.brironor.binumbers.Application) getApplication();
        Tracker mTracker = application.getTracker(Application.TrackerName.APP_TRACKER);
        mTracker.setScreenName(screen);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(screen)
                .setAction(action)
                .setLabel(label)
                .build());
        mTracker.setScreenName(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this runs
        // first, ahead of even super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        initStatistics("Splash Activity", "Init", "");
        // Tablets keep free rotation, while phones are locked to portrait, so portrait below must
        // come from the real configuration rather than from this branch.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            sendEvent("Splash Activity", FlurryUtils.TABLET, "");
        } else {
            sendEvent("Splash Activity", FlurryUtils.PHONE, "");
            // If a phone is held in landscape when this runs, the activity may be recreated in
            // portrait; that teardown reports isChangingConfigurations, so onDestroy does not
            // count it as a launch.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash_layout);

        // The splash_layout id resolves to a RelativeLayout in portrait and a LinearLayout in
        // landscape, as the casts in initViews expect, so this flag must be right before initViews
        // runs.
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        cellsScroll = (LinearLayout) findViewById(R.id.linear_layout);
        // The in-progress flag is cleared before MainActivity starts, so coming back to this
        // screen does not bounce into the game again; the last game type travels as the "level"
        // extra. The splash keeps initialising underneath because it is not finished.
        if (Preferences.getInstance().getIsGameInProgress(getApplicationContext())) {
            Preferences.getInstance().saveIsGameInProgress(getApplicationContext(), false);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("level", SecurePreferences.getInstance().getLastGameType(getApplicationContext()));
            startActivity(intent);
            overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        }

        // initViews must run before loadUser, because loadUser writes into accountName, which
        // initViews assigns.
        initViews();
        loadUser();
        // Kept in a field so connectToFB can attach the same callback to each new session it
        // builds.
        sessionStatusCallback = new com.facebook.Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                onSessionStateChange(session, state, exception);
            }
        };

        // Registers this activity as the listener, so registrationSuccess receives the push
        // registration id.
        NotificationManager notificationManager = new NotificationManager(this);
        notificationManager.setNotificationListener(this);
        notificationManager.registerNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a name changed in LoginActivity shows up when the user
        // returns.
        accountName.setText(Preferences.getInstance().getUserName(this));
        setTheme();
        checkAnimation();
    }

    /**
     * Starts or stops the strip animation according to the animation preference. The null check
     * keeps a running animation from restarting, and jumping back, when this is called from both
     * initViews and onResume. In portrait the strip slides horizontally from -0.7 to +0.7 of its
     * own width; in landscape it slides vertically by the same fraction of its height. For
     * example, a 1000 px wide strip moves from -700 px to +700 px over 260 s, about 5.4 px per
     * second, then restarts at -700 px.
     */
    private void checkAnimation() {
        if (Preferences.getInstance().getModeAnimation(this)) {
            if (cellsScroll.getAnimation() == null) {
                TranslateAnimation translate;
                if (portrait) {
                    translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.7f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.7f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                } else {
                    translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.7f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.7f);
                }

                translate.setDuration(ANIMATION_SPEED);
                translate.setRepeatMode(Animation.RESTART);
                translate.setRepeatCount(Animation.INFINITE);
                translate.setInterpolator(new LinearInterpolator());

                cellsScroll.startAnimation(translate);
            }
        } else {
            // Turning the preference off removes a running animation; when nothing is running,
            // nothing is done.
            if (cellsScroll.getAnimation() != null) {
                cellsScroll.clearAnimation();
            }
        }
    }

    /**
     * Only the root layout that matches the current orientation is touched, since the other field
     * was never assigned. Because this runs from onResume, a theme event is sent on every resume.
     */
    private void setTheme() {
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        if (portrait) {
            relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        } else {
            linearLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        }
        if (isDark) {
            start.setBackgroundResource(R.drawable.start_to_play_dark_theme_selector);
            statistics.setBackgroundResource(R.drawable.how_to_play_dark_theme);
        } else {
            start.setBackgroundResource(R.drawable.start_to_play_selector);
            statistics.setBackgroundResource(R.drawable.how_to_play);
        }
        sendEvent("Splash Activity", isDark ? FlurryUtils.THEME_DARK : FlurryUtils.THEME_LIGHT, "");
    }

    /**
     * When the flag says no user exists yet, one is created in the background; otherwise the
     * stored name is shown straight away.
     */
    private void loadUser() {
        if (Preferences.getInstance().needToCreateEmptyUser(this)) {
            createEmptyUser();
        } else {
            accountName.setText(Preferences.getInstance().getUserName(this));
        }
    }

    /**
     * The database write runs on a plain background thread, while the preference writes and the
     * TextView update are posted back with runOnUiThread, because views may only be touched on the
     * UI thread. The new user copies the saved 2048 state, the best score and the current score,
     * which is stored in extra1 as "score|0|0|0"; a current score of 512 gives "512|0|0|0". If
     * anything throws, the trace is printed, and the create-empty-user flag and the stored name
     * and id stay unchanged.
     */
    private void createEmptyUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final User newUser = new User(true);
                    newUser.isSelected = true;
                    newUser.curState_2048 = SecurePreferences.getInstance().getStateToString(getApplicationContext());
                    newUser.best_2048 = SecurePreferences.getInstance().getBestScore(getApplicationContext());
                    newUser.extra1 = SecurePreferences.getInstance().getCurrentScore(getApplicationContext()) + "|0|0|0";
                    HelperFactory.getHelper().getUserDAO().createOrUpdate(newUser);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // newUser.name and newUser.id are read after createOrUpdate has
                            // returned, and the flag is cleared only on this success path.
                            Preferences.getInstance().saveCreateEmptyUser(getApplicationContext(), false);
                            Preferences.getInstance().saveUserName(getApplicationContext(), newUser.name);
                            Preferences.getInstance().saveUserId(getApplicationContext(), newUser.id);
                            accountName.setText(Preferences.getInstance().getUserName(getApplicationContext()));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Looks up views using the orientation-specific types, starts the pulsing animation on the
     * settings icon, applies the font and wires every click handler; each navigation handler opens
     * its screen with the push-up transition.
     */
    private void initViews() {
        // The animated cell strips must not be scrolled by the user
        if (portrait) {
            relativeLayout = (RelativeLayout) findViewById(R.id.splash_layout);
            HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.splash_cell_for_animation2);
            // Returning true consumes every touch event, so the scroll view never receives a drag
            // or fling.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            linearLayout = (LinearLayout) findViewById(R.id.splash_layout);
            ScrollView scrollView = (ScrollView) findViewById(R.id.splash_cell_for_animation);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        start = (TextView) findViewById(R.id.splash_start);
        statistics = (TextView) findViewById(R.id.splash_statistics);
        ImageView settings = (ImageView) findViewById(R.id.splash_extra_settings);
        // Runs on the settings (billing) icon as soon as the views are found, independent of the
        // strip animation preference.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zooming_billing_s);
        settings.startAnimation(animation);
        ImageView leaderboard = (ImageView) findViewById(R.id.splash_extra_leaderboard);
        accountName = (TextView) findViewById(R.id.splash_account_name);
        accountIcon = (ImageView) findViewById(R.id.splash_extra_account);
        fb = (ImageView) findViewById(R.id.splash_facebook);
        tt = (ImageView) findViewById(R.id.splash_twitter);
        gp = (ImageView) findViewById(R.id.splash_google);
        vk = (ImageView) findViewById(R.id.splash_vkontakte);

        // Called here and again from onResume; the null-animation check inside keeps the second
        // call from restarting the strip.
        checkAnimation();


        // If the font asset cannot be loaded, the error is printed and the three text views keep
        // their default typeface.
        try {
            font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            start.setTypeface(font);
            statistics.setTypeface(font);
            accountName.setTypeface(font);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectTypeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in,
                        R.anim.push_up_out);
            }
        });

        statistics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StatisticsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in,
                        R.anim.push_up_out);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The billing screen opens only when Play Services report success; otherwise
                // checkPlayServices has already shown a dialog or toast.
                if (checkPlayServices()) {
                    Intent intent = new Intent(getApplicationContext(), BillingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            }
        });

        leaderboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAllLeaderBoards();
            }
        });

        // The account name and the account icon both open LoginActivity the same way.
        accountName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });

        accountIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });

        fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFBPopup();
            }
        });

        tt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEvent("Splash Activity", FlurryUtils.SHARE_TW, "");
                shareTwitter();
            }
        });

        gp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEvent("Splash Activity", FlurryUtils.SHARE_GOOGLE, "");
                try {
                    shareGooglePlus();
                } catch (NoClassDefFoundError ex) {
                    Toast.makeText(SplashScreenActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });

        vk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEvent("Splash Activity", FlurryUtils.SHARE_VK, "");
                shareVK();
            }
        });
    }

    /**
     * Returns true only for SUCCESS. Recoverable statuses get the Play Services error dialog, and
     * any other status gets a toast; both of those paths return false.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                showErrorDialog(status);
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    void showErrorDialog(int code) {
        GooglePlayServicesUtil.getErrorDialog(code, this,
                SplashScreenActivity.REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
    }

    /**
     * Request code for the Play Services error dialog; onActivityResult gives it no special
     * handling and simply passes it to super and to the Facebook session.
     */
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    /**
     * Signed in: opens the all-leaderboards screen with request code 2002. Signed out: flags the
     * request and asks the helper to connect; onSignInSucceeded then opens the same screen.
     */
    private void showAllLeaderBoards() {
        if (isSignedIn()) {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 2002);
        } else {
            needToShowLeaderboard = true;
            mHelper.reconnectClient();
        }
    }

    /**
     * The positive button shares a story through the Facebook feed flow, and the negative button
     * opens InviteFriendsActivity; each records an analytics event after acting.
     */
    private void showFBPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.text_invite);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareFacebook();
                sendEvent("Splash Activity", FlurryUtils.SHARE_FB, "");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.invite_friends, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                inviteFriends();
                sendEvent("Splash Activity", FlurryUtils.INVITE_FB, "");
                dialog.dismiss();
            }
        });
        // This later call replaces the earlier setCancelable(false), so the dialog can be
        // dismissed with back or by touching outside it.
        builder.setCancelable(true);
        builder.show();
    }

    private void shareFacebook() {
        connectToFB();
    }

    private void inviteFriends() {
        Intent intent = new Intent(getApplicationContext(), InviteFriendsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in,
                R.anim.push_up_out);
    }

    /**
     * Opens the share link built by SocialShare with whatever app handles ACTION_VIEW for that
     * URI.
     */
    private void shareTwitter() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url = SocialShare.getTwitterShareLink(this);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * SocialShare checks Play Services availability first; the share intent is started with
     * request code 0, which also passes through onActivityResult.
     */
    private void shareGooglePlus() {
        if (SocialShare.isGooglePlayServicesAvailable(getApplicationContext(), this)) {
            startActivityForResult(SocialShare.getGooglePlusShareIntent(this), 0);
        } else {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareVK() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url = SocialShare.getVKontakteShareLink(this);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Teardown caused by a configuration change, such as rotation, is not counted, so each real
     * close raises the open counter by one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            incOpenTimes();
        }
    }

    @Override
    public void onBackPressed() {
        checkOpenTimes();
    }

    /**
     * A stored -1 means the user has opted out and stays -1; any other value goes up by one, so 4
     * becomes 5.
     */
    private void incOpenTimes() {
        int times = Preferences.getInstance().getOpenTimes(getApplicationContext());
        if (times != -1) {
            ++times;
            Preferences.getInstance().saveOpenTimes(getApplicationContext(), times);
        }
    }

    /**
     * A count of 5 or more shows the rating dialog; 3 finishes at once, and so does the opt-out
     * value -1, since it is below the limit.
     */
    private void checkOpenTimes() {
        int openTimes = Preferences.getInstance().getOpenTimes(getApplicationContext());
        if (openTimes >= MAX_START_TIMES) {
            showRateMarketDialog();
        } else {
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button, and every button finishes
     * the activity. Yes opens the store, and yes and no both store -1 so the dialog never shows
     * again; later resets the count to 0, so five more real closes pass before it is shown again.
     */
    private void showRateMarketDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.rating_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.rating_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showMarket();
                dialog.dismiss();
                finish();
            }
        });
        builder.setNeutralButton(R.string.rating_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Preferences.getInstance().saveOpenTimes(getApplicationContext(), -1);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.rating_later, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Preferences.getInstance().saveOpenTimes(getApplicationContext(), 0);
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * The opt-out is saved before the store opens, so the prompt stays off even if the store
     * cannot be reached.
     */
    private void showMarket() {
        Preferences.getInstance().saveOpenTimes(getApplicationContext(), -1);
        String appPackageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);
    }

    /**
     * Builds a new session on every call and stores it in the static Constants.currentSession,
     * replacing any earlier one. SUPPRESS_SSO makes login use the web dialog instead of the native
     * app. The login result comes back through onActivityResult, and the state change reaches
     * onSessionStateChange through the stored callback.
     */
    public void connectToFB() {
        List<String> permissions = new ArrayList<String>();
        permissions.add("publish_stream");
        Constants.currentSession = new Session.Builder(SplashScreenActivity.this).build();
        Constants.currentSession.addCallback(sessionStatusCallback);
        Session.OpenRequest openRequest = new Session.OpenRequest(SplashScreenActivity.this);
        openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
        openRequest.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
        openRequest.setPermissions(permissions);

        Constants.currentSession.openForPublish(openRequest);
    }


    /**
     * Every result goes to super first, so the base class can handle its own results, and is then
     * handed to the current Facebook session whenever one exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constants.currentSession != null) {
            Constants.currentSession.onActivityResult(SplashScreenActivity.this, requestCode, resultCode, data);
        }
    }

    /**
     * Callbacks from any session other than the current one are ignored, such as one replaced by a
     * later connectToFB call. Once the current session is opened, the feed story is published.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (session == Constants.currentSession) {
            if (state.isOpened()) {
                publishStory();
            } else if (state.isClosed()) {
            }
        }
    }

    /**
     * Builds the feed dialog from the title and description strings, the SocialShare link and a
     * picture URL, on the current session. A returned post_id means the story was posted; no
     * post_id or a cancel exception means the user backed out; any other error is reported as a
     * failure to post.
     */
    public void publishStory() {
        Bundle params = new Bundle();
        params.putString("name", getResources().getString(R.string.share_title));
        params.putString("description", getResources().getString(R.string.share_description));
        params.putString("link", SocialShare.getFacebookShareLink());
        params.putString("picture", "http://i.piccy.info/i9/af422b0b82742818d101ff42364ce527/1394970443/6632/715465/binumbers_facebook_share_240.jpg");

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(SplashScreenActivity.this,
                        Constants.currentSession,
                        params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        if (error == null) {
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                Toast.makeText(getApplicationContext(),
                                        "Message have been posted!", Toast.LENGTH_SHORT).show();
                            } else {
                                // User clicked the Cancel button
                                Toast.makeText(getApplicationContext(), "Publish cancelled",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            Toast.makeText(getApplicationContext(), "Publish cancelled",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Generic, ex: network error
                            Toast.makeText(getApplicationContext(), "Error posting story",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }).setFrom("").build();
        feedDialog.show();
    }


    /**
     * Changes the locale of this activity's resources, then relaunches the app through its launch
     * intent with CLEAR_TOP, so screens are rebuilt with strings for the new language.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        refreshApp();
    }

    private void refreshApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Clears any pending leaderboard request.
     */
    @Override
    public void onSignInFailed() {
        needToShowLeaderboard = false;
    }

    @Override
    public void onSignInSucceeded() {
        needToShowLeaderboard = false;
        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 2002);
    }

    @Override
    public void registrationSuccess(final String regId) {
        BinumbersProvider provider = BinumbersProvider.getInstance(this);
        provider.subscribePush(regId, Locale.getDefault().getCountry());
    }
}
