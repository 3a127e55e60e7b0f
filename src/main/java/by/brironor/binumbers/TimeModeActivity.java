/*
 * Runs the timed variant of the sliding-number game on top of the shared GameModel singleton. A
 * swipe becomes one of four moves applied to the model; after a delay equal to the animation
 * speed, check() decides between game over, win, or sound/vibration feedback. A java.util.Timer
 * started in onResume adds a new number every TIMER_PERIOD ms on the UI thread, and it is
 * cancelled in onPause, onDestroy and closeActivity. The board and scores are saved in onPause and
 * restored by updateAfterRestore, both on resume and after a child screen returns RESULT_OK. Pause
 * and result screens are started for a result behind the isOtherActivityRun guard, and
 * onActivityResult decides whether to restore, stay or close.
 */
package by.brironor.binumbers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import by.brironor.binumbers.activities.PauseActivity;
import by.brironor.binumbers.activities.ResultActivity;
import by.brironor.binumbers.activities.analytics.GoogleAnalyticsActivity;
import by.brironor.binumbers.customview.EqualTextView;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;
import by.brironor.binumbers.utils.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Time mode game screen:
 * - game buttons
 * - game control
 * - game score
 * - pause
 * - game over screen
 * - winner screen
 * - new numbers added on a timer
 */
public class TimeModeActivity extends GoogleAnalyticsActivity implements SoundPool.OnLoadCompleteListener {

    //****************** CONSTANTS *******************//
    final int MAX_STREAMS = 5;

    /**
     * timer period to add new numbers
     */
    public static final int TIMER_PERIOD = 550;

    /**
     * vibration time
     */
    public static final int VIBRATE_TIME = 40;

    /**
     * value to show that pause was call
     */
    public static final int RESULT_PAUSE_ACTIVITY = 3;

    /**
     * value to show that game over was call
     */
    public static final int RESULT_GAME_OVER_ACTIVITY = 2;

    /**
     * value to show that game win was call
     */
    public static final int RESULT_WIN_ACTIVITY = 1;
    /**
     * Swipe codes: getDirection returns them and userMoveDone switches on them, so they only need
     * to be distinct within this class.
     */
    private static final int MOVE_LEFT = 0;
    private static final int MOVE_DOWN = 3;
    private static final int MOVE_RIGHT = 2;
    private static final int MOVE_UP = 1;

    //****************** CONSTANTS *******************//

    //Timer
    Timer myTimer;

    /**
     * Defines at what point to get touch coordinates
     */
    private double startX;
    /**
     * Both start coordinates are pixels recorded on ACTION_DOWN, and motionEnabled and
     * getDirection compare the release point against them.
     */
    private double startY;

    //Settings modes

    /**
     * sound: on/off
     */
    private boolean modeSound = false;

    /**
     * vibration: on/off
     */
    private boolean modeVibrate = false;

    /**
     * sound manager
     */
    SoundPool sp;

    /**
     * vibration manager
     */
    Vibrator vibe;

    /**
     * sound id
     */
    int soundIdMove;

    /**
     * layout with main background
     */
    RelativeLayout relativeLayout;

    /**
     * allows to touch field
     * useful when game on pause
     */
    private boolean canTouch = true;

    /**
     * GameModel object contains game logic
     */
    GameModel gameModel;
    /**
     * Guard so only one child screen starts at a time; showActivity sets it and onActivityResult
     * clears it.
     */
    private boolean isOtherActivityRun = false;
    /**
     * Taken from the launch intent (default 101); the model and the result screen are given the
     * fixed value 101 instead.
     */
    private int level = 1;
    /**
     * Counts onLoadComplete callbacks; soundFunctionMove plays only when it equals exactly 1,
     * which matches the single sample loaded in onCreate.
     */
    private int soundLoaded = 0;

    /**
     * number "1" initial sound volume
     */
    private float soundVolume = 1.0f;


    /**
     * pause button
     */
    private TextView pauseButton;

    private Activity mainActivity;

    /**
     * advertising banner
     */
    private AdView adView;

    /**
     * whether the move animation is running
     */
    private boolean animStart = false;
    /**
     * Points at the same R.id.layout view as relativeLayout.
     */
    private RelativeLayout mCurrentUrlMask;

    /**
     * set after restoring the state, so the first check does not vibrate
     */
    private boolean afterResume = false;

    /**
     * initialization background for table
     */
    private TableLayout tableBackground;

    /**
     * main Activity create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //portrait only on phones
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            // Phones are locked to portrait; tablets, per the is_tablet resource, may rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Needs the content view already set, because it looks up main_color_layout.
        setBrightColorsForTable();

        //configure manager of sound
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //vibrator setup
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        //level passed by the caller
        Intent intent = getIntent();
        // Without a "level" extra the value falls back to 101.
        level = intent.getIntExtra("level", 101);
        setLevelIcon();

        //setup sound
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        // The listener is registered before load so the completion callback is counted.
        sp.setOnLoadCompleteListener(this);
        try {
            // If the asset cannot be opened, nothing loads, soundLoaded stays 0 and the move sound
            // never plays.
            AssetFileDescriptor afd = getAssets().openFd("move.mp3");
            soundIdMove = sp.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        //If advertising are enabled
        adView = ((AdView) findViewById(R.id.adView));
        //show
        if (!SecurePreferences.getADSCondition(this)) {

            // The emulator is registered as a test device, so it receives test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            adView.loadAd(adRequest);
        }
        //hide
        else {
            adView.setVisibility(View.GONE);
        }

        //init values for base
        gameModel = GameModel.getInstance();
        // Both must run before onResume, because setTheme and updateAfterRestore use the cached
        // views and the model's cell array.
        initViews();
        initTable();
        gameModel.scoreTextView = (TextView) findViewById(R.id.scoreText);
        // If the font fails to load, the exception is caught and the score keeps its default
        // typeface.
        try {
            //custom font
            Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            gameModel.scoreTextView.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainActivity = this;
        pauseButton = (TextView) findViewById(R.id.pauseButton);
        final TextView undoButton = (TextView) findViewById(R.id.undoButton);
        // Time mode offers no undo, so the button is hidden.
        undoButton.setVisibility(View.GONE);
        mCurrentUrlMask = (RelativeLayout) findViewById(R.id.layout);

        //setup pause button
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPauseActivity();

            }
        });

        isOtherActivityRun = false;
    }


    /**
     * Caches the background layout, score view and background table that setTheme later restyles
     * on every resume.
     */
    private void initViews() {
        relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        gameModel.scoreTextView = (TextView) findViewById(R.id.scoreText);
        tableBackground = (TableLayout) findViewById(R.id.dummy_table);

    }


    @Override
    public void onDestroy() {
        // Releases the ad, the sound pool and the timer so that no tick posts work to a destroyed
        // activity.
        adView.destroy();
        sp.release();
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
        }
        super.onDestroy();
    }

    /**
     * Any lookup or resource failure is swallowed and the icon is left unchanged.
     */
    private void setLevelIcon() {
        try {
            ImageView icon = (ImageView) findViewById(R.id.main_type_icon);
            icon.setImageResource(R.drawable.ftime);
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Counts every callback whatever its status, so a failed load also raises the count.
        soundLoaded++;
    }

    /**
     * Cancelling the timer stops further ticks from adding numbers once the screen is finishing.
     */
    private void closeActivity() {
        finish();
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
        }
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Maps row i, child j of R.id.table to textViewsArea[i][j]; i counts every table child, so a
     * non-row child leaves that index unfilled, and the array must be at least as large as the
     * grid.
     */
    private void initTable() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.table);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        int count = tableLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tableLayout.getChildAt(i);
            if (v instanceof TableRow) {
                int countRow = ((TableRow) v).getChildCount();
                for (int j = 0; j < countRow; j++) {
                    gameModel.textViewsArea[i][j] = (EqualTextView) ((TableRow) v).getChildAt(j);
                    // setLayerType exists only from Honeycomb (API 11), hence the version check.
                    if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        gameModel.textViewsArea[i][j].setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }
            }

        }
    }


    @Override
    protected void onPause() {

        adView.pause();

        super.onPause();

        // Stopping the timer before saving keeps later ticks from changing the board after it is
        // stored.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
        }

        // These four saves are mirrored by the four restores in updateAfterRestore.
        gameModel.saveLastStateTimeMode(getApplicationContext());
        gameModel.saveBestScoreTimeMode(getApplicationContext());
        gameModel.saveCurrentScoreTimeMode(getApplicationContext());
        gameModel.saveBestCellTimeMode(getApplicationContext());
    }


    @Override
    protected void onResume() {
        // Theme and brightness are reapplied because the settings may change while another screen
        // is in front.
        setTheme();
        setBrightColorsForTable();
        Preferences.getInstance().saveIsGameInProgress(getApplicationContext(), false);

        adView.resume();
        super.onResume();

        // State is restored before the timer starts, so the first tick works on the restored
        // board.
        updateAfterRestore();

        modeSound = Preferences.getInstance().getModeSound(getApplicationContext());
        modeVibrate = Preferences.getInstance().getModeVibrate(getApplicationContext());
        gameModel.isAnimation = Preferences.getInstance().getModeAnimation(getApplicationContext());

        setLevelIcon();

        //Timer
        // create a new timer
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("timer", "tick");
                // The tick runs on the timer thread, so board and view changes are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addNewItem returning false means no number could be placed, which ends
                        // the game.
                        if (!gameModel.addNewItem()) {
                            showGameOverActivity();
                        }
                        // While a move animation runs, the refresh is skipped; userMoveDone's
                        // delayed runnable refreshes the views afterwards.
                        if (!animStart) {
                            gameModel.updateViews();
                        }
                    }
                });

            }
        }, TIMER_PERIOD, TIMER_PERIOD);

    }


    /**
     * setup theme: light or dark
     */
    private void setTheme() {
        // Chooses the drawables for the dark or light theme, reports the choice as an analytics
        // event and repaints every empty cell of the background table.
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        sendEvent("TimeMode Activity", isDark ? FlurryUtils.THEME_DARK : FlurryUtils.THEME_LIGHT, "");

        tableBackground.setBackgroundResource(isDark ? R.drawable.table_background_dark : R.drawable.table_background_light);
        int count = tableBackground.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tableBackground.getChildAt(i);
            if (v instanceof TableRow) {
                int countRow = ((TableRow) v).getChildCount();
                for (int j = 0; j < countRow; j++) {
                    ((TableRow) v).getChildAt(j).setBackgroundResource(isDark ? R.drawable.f_empty_dark : R.drawable.f_empty);
                }
            }

        }

        if (isDark) {
            gameModel.scoreTextView.setBackgroundResource(R.drawable.how_to_play_dark_theme);
            pauseButton.setBackgroundResource(R.drawable.pause_button_dark_theme_selector);
        } else {
            gameModel.scoreTextView.setBackgroundResource(R.drawable.how_to_play);
            pauseButton.setBackgroundResource(R.drawable.pause_button_selector);
        }
        // setBackgroundResource can replace padding with the drawable's own, so the score padding
        // is set again after it.
        gameModel.scoreTextView.setPadding((int) getResources().getDimension(R.dimen.main_score_padding), 0, 0, 0);
    }

    /**
     * Reloads board and scores from storage, then reads the settings: ANIMATION_SPEED = 260 -
     * speed setting, so a setting of 60 gives a 200 ms delay; a volume setting of 75 becomes
     * 0.75f.
     */
    private void updateAfterRestore() {
        gameModel.restoreLastStateTimeMode(getApplicationContext());
        gameModel.restoreBestScoreTimeMode(getApplicationContext());
        gameModel.restoreCurrentScoreTimeMode(getApplicationContext());
        gameModel.restoreBestCellTimeMode(getApplicationContext());
        gameModel.ANIMATION_SPEED = 260 - Preferences.getInstance().getAnimationSpeed(getApplicationContext());
        soundVolume = (float) (Preferences.getInstance().getSoundVolume(getApplicationContext())/100.0d);

        //add new Number to field
        if (gameModel.checkIfFirstGame()) {
            gameModel.addNewItem();
            gameModel.addNewItem();
        }
        // Time mode always uses level 101 in the model.
        gameModel.level = 101;
        gameModel.checkIfGameWin(true);
        gameModel.checkIfGameOver();
        // Set so the check(false) call below skips vibrating; check clears it again in its normal
        // branch.
        afterResume = true;
        check(false);
        gameModel.initScore();
    }


    /**
     * user touch screen handler
     * detect touch up and down
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (canTouch) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    break;

                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    break;

                case MotionEvent.ACTION_OUTSIDE:
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (motionEnabled(event)) {
                        int direction = getDirection(event);
                        animStart = true;
                        userMoveDone(direction);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (motionEnabled(event)) {
                        int direction = getDirection(event);
                        animStart = true;
                        userMoveDone(direction);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * True when either axis moved at least 20 dp; at density 2.0 the threshold is 40 px, so a drag
     * of 30 px across and 50 px down counts.
     */
    private boolean motionEnabled(MotionEvent event) {
        return !(Math.abs((event.getX() - startX)) < 20 * getResources().getDisplayMetrics().density)
                || !(Math.abs((event.getY() - startY)) < 20 * getResources().getDisplayMetrics().density);
    }

    /**
     * Divides by densityDpi/160; at 320 dpi, 300 px gives 150 dp.
     */
    public float convertPixelsToDp(float px) {
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * User move field
     *
     * @param direction user move up/down/left/right
     */
    public void userMoveDone(int direction) {
        // Once the model reports game over, a swipe only reopens the result screen and moves
        // nothing.
        if (gameModel.isGameOver) {
            showGameOverActivity();
        } else {
            boolean isAnyChangesHave = false;
            switch (direction) {
                case MOVE_LEFT:
                    isAnyChangesHave = gameModel.moveToLeft();
                    break;
                case MOVE_UP:
                    isAnyChangesHave = gameModel.moveToUp();
                    break;
                case MOVE_RIGHT:
                    isAnyChangesHave = gameModel.moveToRight();
                    break;
                case MOVE_DOWN:
                    isAnyChangesHave = gameModel.moveToDown();
                    break;

            }
            // Touch stays blocked until check re-enables it after the animation delay.
            canTouch = false;
            final boolean finalIsAnyChangesHave = isAnyChangesHave;
            // The sleep runs on a background thread so the UI thread keeps drawing the animation;
            // the follow-up work is posted back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(gameModel.ANIMATION_SPEED);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                                    check(finalIsAnyChangesHave);
                                    animStart = false;
                                    gameModel.updateViews();
                        }
                    });

                }
            }).start();
        }
    }

    /**
     * Does nothing while a result screen is flagged open. Otherwise game over wins over a win;
     * after a win, touch stays off until onActivityResult turns it back on.
     */
    private void check(boolean isAnyChangesHave) {
        if (!Preferences.getInstance().getResultScreenOpen(getApplicationContext())) {
            if (gameModel.checkIfGameOver()) {
                gameModel.updateViews();
                showGameOverActivity();
                canTouch = true;
            } else if (gameModel.checkIfGameWin()) {
                gameModel.compareScore();
                gameModel.updateViews();
                canTouch = false;
                showWinActivity();
            } else {
                if (isAnyChangesHave) {
                    if (gameModel.checkIfGameOver()) {
                        showGameOverActivity();
                    }
                    soundFunctionMove();
                } else {
                    // An ineffective move vibrates, except for the check made straight after
                    // restoring state.
                    if (!afterResume) vibrateFunction();
                    afterResume = false;
                }
                gameModel.updateViews();
                canTouch = true;
            }
        }
    }

    /**
     * handler: vibrate
     */
    private void vibrateFunction() {
        if (modeVibrate)
            vibe.vibrate(VIBRATE_TIME);
    }

    /**
     * handler: sound signal
     */
    private void soundFunctionMove() {
        // Plays only when sound is enabled and the single sample has finished loading, at the
        // volume set by the user.
        if (modeSound && soundLoaded == 1) {
            sp.play(soundIdMove, soundVolume, soundVolume, 0, 0, 1);
        }
    }

    //Contacts with Pause activity

    /**
     * call Pause Activity
     */
    private void showPauseActivity() {
        // Pause does not set the result-screen flag, so check keeps running while paused.
        Intent intent = new Intent(this, PauseActivity.class);
        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        showActivity(intent, RESULT_PAUSE_ACTIVITY);
    }

    //Contacts with Result activity

    /**
     * call Result Game Over Activity
     */
    private void showGameOverActivity() {
        // compareScore runs before the scores are read so that "best" includes the current score;
        // type 0 marks a loss and 1 a win.
        Intent intent = new Intent(this, ResultActivity.class);
        gameModel.compareScore();
        intent.putExtra("cur", gameModel.curScore);
        intent.putExtra("best", gameModel.bestScore);
        intent.putExtra("type", 0);
        intent.putExtra("bestCell", gameModel.getBestCurrentCell());
        intent.putExtra("level", 101);
        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        showActivity(intent, RESULT_GAME_OVER_ACTIVITY);
    }


    /**
     * call Result Win Activity
     */
    private void showWinActivity() {
        Intent intent = new Intent(this, ResultActivity.class);
        gameModel.compareScore();
        intent.putExtra("cur", gameModel.curScore);
        intent.putExtra("best", gameModel.bestScore);
        intent.putExtra("type", 1);
        intent.putExtra("bestCell", gameModel.getBestCurrentCell());
        intent.putExtra("level", 101);
        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        showActivity(intent, RESULT_WIN_ACTIVITY);
    }


    /**
     * initialize Activity as SubActivity with need cod,
     * without transition animation
     *
     * @param intent start intent
     * @param code   cod shall return from Activity
     */
    private void showActivity(Intent intent, int code) {
        // Only the first request goes through until onActivityResult clears the guard; result
        // screens also save a flag that makes check do nothing while they are shown.
        if (!isOtherActivityRun) {
            isOtherActivityRun = true;
            if (code != RESULT_PAUSE_ACTIVITY)
                Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), true);

            startActivityForResult(intent, code);
            overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        }
    }


    /**
     * handles the return from the pause and result screens
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode: RESULT_OK reloads saved state, NEXT_PLAY_MODE
        // keeps the screen as it is, and anything else, including RESULT_CANCELED, closes this
        // screen.
        switch (resultCode) {
            case RESULT_OK:
                updateAfterRestore();
                break;
            case Constants.NEXT_PLAY_MODE:

                break;
            default:
                closeActivity();
        }
        isOtherActivityRun = false;
        canTouch = true;
    }


    /**
     * override back key
     */
    @Override
    public void onBackPressed() {
        // super finishes the activity; closeActivity also stops the timer and sets the exit
        // transition.
        super.onBackPressed();
        closeActivity();
    }


    /**
     * defines touch direction
     *
     * @param event GUI Touch Event Object
     * @return number represent direction
     */
    private int getDirection(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The larger axis wins, and ties go vertical: dx=-80, dy=30 gives left; dx=50, dy=50 gives
        // down.
        if (Math.abs(x - startX) > Math.abs(y - startY)) {
            if (x - startX > 0) {
                //right
                return MOVE_RIGHT;
            } else {
                //left
                return MOVE_LEFT;
            }
        } else {
            if (y - startY > 0) {
                //down
                return MOVE_DOWN;
            } else {
                //up
                return MOVE_UP;
            }
        }
    }


    /**
     * Sets the overlay alpha to (100 - brightness) * 63 / 100, which stays in 0..63 for settings
     * 0..100; a setting of 40 gives 60*63/100 = 37 after integer division. The tint color follows
     * the theme.
     */
    private void setBrightColorsForTable() {
        int brightValue = 100 - Preferences.getInstance().getBrightness(getApplicationContext());
        int r, g, b = 0;
        int value = brightValue * 63 / 100;

        if (Preferences.getInstance().getIsDarkTheme(getApplicationContext())) {
            //0x30 0x2f 0x2c
            r = 0x30;
            g = 0x2f;
            b = 0x2c;
        } else {
            //0xdc 0xd2 0xbd
            r = 0xdc;
            g = 0xd2;
            b = 0xbd;
        }
        View brightColor = findViewById(R.id.main_color_layout);
        brightColor.setBackgroundColor(Color.argb(value, r, g, b));

    }

}
