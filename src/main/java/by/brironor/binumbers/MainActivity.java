/*
 * Runs the main board screen of a sliding-tile game. It wires the tile views of the on-screen
 * table into the shared GameModel instance and turns swipes into one of four moves. After an
 * animation delay it decides whether a move led to a win, a game over or a new tile. The board,
 * scores, best cell and a single undo snapshot are written to preferences in onPause and read back
 * in onResume through updateAfterRestore, keyed by the level stored in SecurePreferences. Pause,
 * win and game-over screens are started for a result, and onActivityResult restores the game,
 * moves to the next level or closes the screen depending on the result code.
 */
package by.brironor.binumbers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

/**
 * Also serves as the SoundPool load listener, so each finished sample load is counted in
 * soundLoaded.
 */
public class MainActivity extends GoogleAnalyticsActivity implements OnLoadCompleteListener {
    /**
     * Direction codes returned by getDirection and switched on in userMoveDone; the values matter
     * only as four distinct cases.
     */
    private static final int MOVE_LEFT = 0;
    private static final int MOVE_UP = 1;
    private static final int MOVE_RIGHT = 2;
    private static final int MOVE_DOWN = 3;
    /**
     * Vibration length in milliseconds, used when a swipe changes nothing on the board.
     */
    public static final int VIBRATE_TIME = 40;
    private Activity mainActivity;
    private boolean modeSound = false;
    private boolean modeVibrate = false;
    /**
     * Maximum number of simultaneous streams for the SoundPool built in onCreate.
     */
    final int MAX_STREAMS = 5;
    GameModel gameModel;
    /**
     * Touch-down coordinates stored by onTouchEvent, truncated to whole pixels, and compared with
     * the lift point to measure the swipe; startY below works the same way.
     */
    private double startX;

    /**
     * Cleared while a move's delay runs or a win screen is pending; onTouchEvent ignores every
     * event while it is false.
     */
    private boolean canTouch = true;
    /**
     * Lets showActivity start only one child screen at a time; onActivityResult clears it again.
     */
    private boolean isOtherActivityRun = false;
    private double startY;
    Vibrator vibe;
    private TableLayout tableLayout;
    private TextView pauseButton, undoButton;
    /**
     * Taken from the launching intent's "level" extra, default 1, and overwritten by
     * updateAfterContinue.
     */
    private int level = 1;
    private AdView adView;
    /**
     * soundFunctionMove plays only when this equals 1, which is once the single move sample has
     * finished loading.
     */
    private int soundLoaded = 0;
    int soundIdMove;
    SoundPool sp;
    /**
     * Playback volume from 0 to 1, derived from the stored percent, so a stored 75 becomes 0.75.
     */
    private float soundVolume = 1f;
    private RelativeLayout mCurrentUrlMask;
    RelativeLayout relativeLayout;
    private TableLayout tableBackground;
    private boolean isUndoPossible = true;
    /**
     * Set after restoring or continuing, so the next check that finds no change skips the
     * vibration, since no swipe caused it.
     */
    private boolean afterResume = false;
    /**
     * Request codes for startActivityForResult; the pause code is the one code that does not mark
     * the result screen as open.
     */
    public static final int RESULT_WIN_ACTIVITY = 1;
    public static final int RESULT_GAME_OVER_ACTIVITY = 2;
    public static final int RESULT_PAUSE_ACTIVITY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep any orientation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // This must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // It runs after setContentView because it looks up the tint layer by id.
        setBrightColorsForTable();

        // The hardware volume keys then adjust the music stream, which is the same stream the
        // SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        level = getIntent().getIntExtra("level", 1);
        // Loading is asynchronous and onLoadComplete reports it later, so the first moves may be
        // silent. If the asset fails to open, the counter never reaches 1 and no move sound plays.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        try {
            AssetFileDescriptor afd = this.getAssets().openFd("move.mp3");
            soundIdMove = sp.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        adView = (AdView) findViewById(R.id.adView);
        // An ad is requested only when SecurePreferences reports the ads condition as false;
        // otherwise the banner is hidden. Requests from an emulator are marked as test requests.
        if (!SecurePreferences.getADSCondition(this)) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // GameModel is a shared instance, so the views stored into it here replace any stored by
        // an earlier creation of this screen.
        gameModel = GameModel.getInstance();
        initViews();
        initTable();
        gameModel.scoreTextView = (TextView) findViewById(R.id.scoreText);
        // If the font cannot be loaded, the error is only logged and the score keeps the default
        // typeface.
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            gameModel.scoreTextView.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mainActivity = this;
        pauseButton = (TextView) findViewById(R.id.pauseButton);
        undoButton = (TextView) findViewById(R.id.undoButton);

        mCurrentUrlMask = (RelativeLayout) findViewById(R.id.layout);
        // The undo button is dimmed and disabled at once, so a second tap during the fade cannot
        // start another undo. checkUndo enables it again later if an undo is still available.
        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                undoButton.getBackground().mutate().setAlpha(100);
                undoButton.setEnabled(false);
                undoGame();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPauseActivity();
            }
        });
        isOtherActivityRun = false;
    }

    /**
     * Caches the roots used by setTheme; relativeLayout and mCurrentUrlMask both refer to the same
     * layout id.
     */
    private void initViews() {
        relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        gameModel.scoreTextView = (TextView) findViewById(R.id.scoreText);
        tableBackground = (TableLayout) findViewById(R.id.dummy_table);
    }

    @Override
    public void onDestroy() {
        // Releases the ad and sound resources before the superclass teardown; sp cannot play after
        // this.
        adView.destroy();
        sp.release();
        super.onDestroy();
    }

    /**
     * Shows the icon of the stored last game type, mapping 1 to 4 to the mode images; any other
     * value falls back to the first image. The local level hides the field, and any exception,
     * such as a missing icon view, is swallowed so that resuming continues.
     */
    private void setLevelIcon() {
        try {
            ImageView icon = (ImageView) findViewById(R.id.main_type_icon);

            int level = SecurePreferences.getInstance().getLastGameType(getApplicationContext());
            int id;
            switch (level) {
                case 1:
                    id = R.drawable.mode_2048;
                    break;
                case 2:
                    id = R.drawable.mode_4096;
                    break;
                case 3:
                    id = R.drawable.mode_8192;
                    break;
                case 4:
                    id = R.drawable.mode_unlimited;
                    break;
                default:
                    id = R.drawable.mode_2048;
            }
            icon.setImageResource(id);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {
        // Every completed load is counted, whatever its status.
        soundLoaded++;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, closeActivity applies the push-down exit transition.
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // This must follow finish so the push-down animation replaces the default exit transition.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Fills gameModel.textViewsArea so that the row index is the child's index in the table and
     * the column index is its index in the row. Every cell must be an EqualTextView or the cast
     * fails. Hardware layers are turned on only from API 11, where setLayerType exists.
     */
    private void initTable() {
        tableLayout = (TableLayout) findViewById(R.id.table);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        final int count = tableLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = tableLayout.getChildAt(i);
            if (view instanceof TableRow) {
                final int childCount = ((TableRow) view).getChildCount();
                for (int j = 0; j < childCount; j++) {
                    gameModel.textViewsArea[i][j] = (EqualTextView) ((TableRow) view)
                            .getChildAt(j);
                    if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        gameModel.textViewsArea[i][j].setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Each time the screen is hidden it saves the board, the undo snapshot, the best score,
        // the current score and the best cell, so onResume can restore the same game.
        adView.pause();
        super.onPause();
        gameModel.saveLastState(getApplicationContext());
        saveUndoState();
        gameModel.saveBestScore(getApplicationContext());
        gameModel.saveCurrentScore(getApplicationContext());
        gameModel.saveBestCell(getApplicationContext());
    }

    /**
     * Saves the current level's undo snapshot only while one undo remains (undoCount 1). Once the
     * undo has been used, or for a level outside 1 to 4, nothing is saved.
     */
    private void saveUndoState() {
        if (gameModel.undoCount == 1) {
            switch (gameModel.level) {
                case 1:
                    gameModel.save2048LastStateUndo(getApplicationContext());
                    break;
                case 2:
                    gameModel.save4096LastStateUndo(getApplicationContext());
                    break;
                case 3:
                    gameModel.save8192LastStateUndo(getApplicationContext());
                    break;
                case 4:
                    gameModel.saveUnlimLastStateUndo(getApplicationContext());
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Theme and brightness are applied again on every resume, so changes made in other screens
        // take effect here.
        setTheme();
        setBrightColorsForTable();

        adView.resume();
        super.onResume();
        updateAfterRestore();

        modeSound = Preferences.getInstance().getModeSound(getApplicationContext());
        modeVibrate = Preferences.getInstance().getModeVibrate(getApplicationContext());
        gameModel.isAnimation = Preferences.getInstance().getModeAnimation(getApplicationContext());
        gameModel.level = SecurePreferences.getInstance().getLastGameType(getApplicationContext());
        setLevelIcon();
    }

    /**
     * Switches the backgrounds of the main layout, the cells of the background table, the score
     * box and the pause button between dark and light drawables. It also sends the theme as an
     * analytics event each time it runs. Padding is set after the background, because a new
     * background drawable can replace a view's padding.
     */
    private void setTheme() {
        final boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        sendEvent("Main Activity", isDark ? FlurryUtils.THEME_DARK : FlurryUtils.THEME_LIGHT, "");
        tableBackground.setBackgroundResource(isDark ? R.drawable.table_background_dark : R.drawable.table_background_light);
        int count = tableBackground.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = tableBackground.getChildAt(i);
            if (view instanceof TableRow) {
                final int childCount = ((TableRow) view).getChildCount();
                for (int j = 0; j < childCount; j++) {
                    ((TableRow) view).getChildAt(j).setBackgroundResource(isDark ? R.drawable.f_empty_dark : R.drawable.f_empty);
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
        gameModel.scoreTextView.setPadding((int) getResources().getDimension(R.dimen.main_score_padding), 0, 0, 0);
    }

    /**
     * Undo runs as a fade-out, then the board swaps to the undo snapshot, then a fade-in.
     * undoCount drops to 0 first, so checkUndo in the end callback disables the button.
     */
    private void undoGame() {
        gameModel.undoCount = 0;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(gameModel.ANIMATION_SPEED);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // The model changes only once the fade-out ends, so the tiles swap while the table is
            // invisible.
            public void onAnimationEnd(Animation animation) {
                gameModel.undoGame();
                gameModel.updateViews();
                checkUndo();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(gameModel.ANIMATION_SPEED);
                tableLayout.startAnimation(alphaAnimation);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        tableLayout.startAnimation(alphaAnimation);
    }

    /**
     * Reloads the whole game from preferences. When checkIfFirstGame reports a fresh board, level
     * 1 places two starting tiles and loads its undo count, while levels 2 to 4 load their
     * checkpoint board, checkpoint score and undo count. If the board is still fresh after that,
     * two tiles are added. check(false) then runs the end-of-move logic with no move, so with
     * afterResume set it neither adds a tile nor vibrates.
     */
    private void updateAfterRestore() {
        gameModel.level = SecurePreferences.getInstance().getLastGameType(getApplicationContext());
        gameModel.restoreLastState(getApplicationContext());
        restoreUndoState();
        gameModel.restoreBestScore(getApplicationContext());
        gameModel.restoreCurrentScore(getApplicationContext());
        gameModel.restoreBestCell(getApplicationContext());
        // The stored speed is subtracted from 260 ms, so a setting of 100 gives 160 ms; a larger
        // setting means shorter animations. The same value paces the delay after each swipe in
        // userMoveDone.
        gameModel.ANIMATION_SPEED = 260 - Preferences.getInstance().getAnimationSpeed(getApplicationContext());
        soundVolume = (float) (Preferences.getInstance().getSoundVolume(getApplicationContext()) / 100.0);
        if (gameModel.checkIfFirstGame()) {
            switch (gameModel.level) {
                case 1: {
                    gameModel.addNewItem();
                    gameModel.addNewItem();
                    gameModel.restore2048UndoCount(getApplicationContext());

                }
                break;
                case 2:
                    gameModel.restore4096CheckPoint(getApplicationContext());
                    gameModel.restoreCurrent4096CheckpointScore(getApplicationContext());
                    gameModel.restore4096UndoCount(getApplicationContext());
                    break;
                case 3:
                    gameModel.restore8192CheckPoint(getApplicationContext());
                    gameModel.restoreCurrent8192CheckpointScore(getApplicationContext());
                    gameModel.restore8192UndoCount(getApplicationContext());
                    break;
                case 4:
                    gameModel.restoreUnlimCheckPoint(getApplicationContext());
                    gameModel.restoreCurrentUnlimCheckpointScore(getApplicationContext());
                    gameModel.restoreUnlimUndoCount(getApplicationContext());
                    break;
            }
        }
        checkUndo();
        if (gameModel.checkIfFirstGame()) {
            gameModel.addNewItem();
            gameModel.addNewItem();
        }

        gameModel.level = SecurePreferences.getInstance().getLastGameType(getApplicationContext());
        gameModel.checkIfGameWin(true);
        gameModel.checkIfGameOver();
        afterResume = true;
        check(false);
        gameModel.initScore();
    }

    /**
     * Undo is offered only when undoCount is nonzero and checkIfHasUndo returns false; otherwise
     * the button is dimmed to alpha 100 out of 255 and disabled. mutate makes the alpha change
     * affect only this button's drawable and not others loaded from the same resource.
     */
    private void checkUndo() {
        if (gameModel.undoCount == 0 || gameModel.checkIfHasUndo()) {
            undoButton.getBackground().mutate().setAlpha(100);
            undoButton.setEnabled(false);
        } else {
            undoButton.getBackground().mutate().setAlpha(255);
            undoButton.setEnabled(true);
        }
    }

    /**
     * Runs when the player continues after a win. It raises the stored level by one, up to 4,
     * where it stays, and saves it. It then loads that level's saved board and scores and clears
     * the win flag. Unlike updateAfterRestore, it neither adds tiles nor calls check.
     */
    private void updateAfterContinue() {
        gameModel.level = SecurePreferences.getInstance().getLastGameType(getApplicationContext());
        if (gameModel.level != 4) {
            gameModel.level++;
            SecurePreferences.getInstance().saveLastGameType(getApplicationContext(), gameModel.level);
        }
        level = gameModel.level;
        setLevelIcon();
        gameModel.restoreLastState(getApplicationContext());
        restoreUndoState();
        gameModel.restoreBestScore(getApplicationContext());
        gameModel.restoreCurrentScore(getApplicationContext());
        gameModel.restoreBestCell(getApplicationContext());
        gameModel.setIsWin(false);
        gameModel.ANIMATION_SPEED = 260 - Preferences.getInstance().getAnimationSpeed(getApplicationContext());
        soundVolume = (float) (Preferences.getInstance().getSoundVolume(getApplicationContext()) / 100.0);

        afterResume = true;
        gameModel.initScore();
    }

    /**
     * Loads the undo snapshot belonging to gameModel.level; any other value loads nothing.
     */
    private void restoreUndoState() {
        switch (gameModel.level) {
            case 1:
                gameModel.restore2048UndoLastState(getApplicationContext());
                break;
            case 2:
                gameModel.restore4096UndoLastState(getApplicationContext());
                break;
            case 3:
                gameModel.restore8192UndoLastState(getApplicationContext());
                break;
            case 4:
                gameModel.restoreUnlimUndoLastState(getApplicationContext());
                break;
        }
    }

    /**
     * Events are read only while canTouch is true. A press records the start point, and a lift or
     * cancel far enough from it becomes one move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (motionEnabled(event)) {
                        final int direction = getDirection(event);
                        userMoveDone(direction);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (motionEnabled(event)) {
                        final int direction = getDirection(event);
                        userMoveDone(direction);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * A swipe counts only if it travels at least 20 dp along either axis. At density 2.0 the
     * threshold is 40 px, so a 30 px drag on both axes is ignored, while a 45 px drag along one
     * axis is a move.
     */
    private boolean motionEnabled(MotionEvent event) {
        return !(Math.abs(event.getX() - startX) < 20 * getResources().getDisplayMetrics().density
                && Math.abs(event.getY() - startY) < 20 * getResources().getDisplayMetrics().density);
    }

    /**
     * Divides by densityDpi / 160, so 320 px at 320 dpi gives 160 dp.
     */
    public float convertPixelsToDp(float px) {
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * If the model already reports game over, a swipe reopens the result screen instead of moving.
     * Otherwise the board is copied before the move, the move runs, and the undo area is set only
     * when tiles changed; a direction outside the four codes changes nothing. Touch stays disabled
     * while a background thread sleeps for one animation period, and then check runs on the UI
     * thread.
     */
    public void userMoveDone(int direction) {
        if (gameModel.isGameOver) {
            showGameOverActivity();
        } else {
            boolean isAnyChangesHave = false;
            switch (direction) {
                case MOVE_LEFT:
                    gameModel.setbeforeUndoArea();
                    isAnyChangesHave = gameModel.moveToLeft();
                    break;
                case MOVE_UP:
                    gameModel.setbeforeUndoArea();
                    isAnyChangesHave = gameModel.moveToUp();
                    break;
                case MOVE_RIGHT:
                    gameModel.setbeforeUndoArea();
                    isAnyChangesHave = gameModel.moveToRight();
                    break;
                case MOVE_DOWN:
                    gameModel.setbeforeUndoArea();
                    isAnyChangesHave = gameModel.moveToDown();
                    break;
            }
            if (isAnyChangesHave) {
                gameModel.setUndoArea();
            }
            canTouch = false;
            // It is copied to a final local because the anonymous Runnable can capture only final
            // or effectively final variables.
            final boolean finalIsAnyChangesHave = isAnyChangesHave;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Waiting one animation period lets the tile movement finish before a new
                        // tile is placed or a result screen appears.
                        Thread.sleep(gameModel.ANIMATION_SPEED);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            check(finalIsAnyChangesHave);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Does nothing while the result-screen flag in preferences is set, so no tile is added and no
     * screen is started behind an open result. Game over is tested before a win. Only a move that
     * changed tiles gets a new tile and the move sound; a move that changed nothing vibrates,
     * unless it is the first check after a resume.
     */
    private void check(boolean isAnyChangesHave) {
        if (!Preferences.getInstance().getResultScreenOpen(getApplicationContext())) {
            if (gameModel.checkIfGameOver()) {
                gameModel.updateViews();
                showGameOverActivity();
                canTouch = true;
            } else if (gameModel.checkIfGameWin()) {
                isUndoPossible = true;
                gameModel.compareScore();
                gameModel.updateViews();
                canTouch = false;
                showWinActivity();
            } else {
                if (isAnyChangesHave) {
                    isUndoPossible = true;
                    // A false result from addNewItem is treated as game over.
                    if (!gameModel.addNewItem()) {
                        showGameOverActivity();
                    }
                    soundFunctionMove();
                } else {
                    isUndoPossible = false;
                    if (!afterResume) {
                        vibrateFunction();
                    }
                    afterResume = false;
                }
                checkUndo();
                gameModel.updateViews();
                canTouch = true;
            }
        }
    }

    /**
     * Sets the undo allowance back to 1 and saves it for the current level, so the next game after
     * a result screen has one undo.
     */
    private void resetUndoCount() {
        gameModel.undoCount = 1;
        switch (gameModel.level) {
            case 1:
                gameModel.save2048UndoCount(getApplicationContext());
                break;
            case 2:
                gameModel.save4096UndoCount(getApplicationContext());
                break;
            case 3:
                gameModel.save8192UndoCount(getApplicationContext());
                break;
            case 4:
                gameModel.saveUnlimUndoCount(getApplicationContext());
                break;
        }
    }

    private void vibrateFunction() {
        if (modeVibrate) {
            vibe.vibrate(VIBRATE_TIME);
        }
    }

    private void soundFunctionMove() {
        // Plays the move sample at soundVolume on both channels, with priority 0, no loop and
        // normal rate.
        if (modeSound && soundLoaded == 1) {
            sp.play(soundIdMove, soundVolume, soundVolume, 0, 0, 1.0f);
        }
    }


    /**
     * The pause screen does not set the result-screen flag (see showActivity), so check still runs
     * after returning from it.
     */
    private void showPauseActivity() {
        Intent intent = new Intent(MainActivity.this,
                PauseActivity.class);
        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        showActivity(intent, RESULT_PAUSE_ACTIVITY);
    }

    /**
     * The game-over and win screens get the same extras, with "type" 0 marking game over and 1 a
     * win. compareScore runs first, so "best" already includes this game.
     */
    private void showGameOverActivity() {
        resetUndoCount();
        Intent intent = new Intent(MainActivity.this,
                ResultActivity.class);
        gameModel.compareScore();
        intent.putExtra("cur", gameModel.curScore);
        intent.putExtra("best", gameModel.bestScore);
        intent.putExtra("type", 0);
        intent.putExtra("bestCell", gameModel.getBestCurrentCell());
        intent.putExtra("level", gameModel.level);
        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        showActivity(intent, RESULT_GAME_OVER_ACTIVITY);
    }

    /**
     * A win also wipes the undo snapshot before the undo count is reset.
     */
    private void showWinActivity() {
        resetUndoState();
        resetUndoCount();
        Intent intent = new Intent(MainActivity.this,
                ResultActivity.class);
        gameModel.compareScore();
        intent.putExtra("cur", gameModel.curScore);
        intent.putExtra("best", gameModel.bestScore);
        intent.putExtra("type", 1);
        intent.putExtra("bestCell", gameModel.getBestCurrentCell());
        intent.putExtra("level", gameModel.level);
        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        showActivity(intent, RESULT_WIN_ACTIVITY);
    }

    /**
     * Fills the 4x4 undo area with -1 and then saves it for the current level.
     */
    private void resetUndoState() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                gameModel.undoArea[i][j] = -1;
            }
        }
        switch (gameModel.level) {
            case 1:
                gameModel.save2048LastStateUndo(getApplicationContext());
                break;
            case 2:
                gameModel.save4096LastStateUndo(getApplicationContext());
                break;
            case 3:
                gameModel.save8192LastStateUndo(getApplicationContext());
                break;
            case 4:
                gameModel.saveUnlimLastStateUndo(getApplicationContext());
                break;
        }
    }

    /**
     * Ignored while another child screen is running. For win and game over it stores the
     * result-screen flag before starting the screen, which makes check do nothing while that flag
     * is set.
     */
    private void showActivity(Intent intent, int code) {
        if (!isOtherActivityRun) {
            isOtherActivityRun = true;
            if (code != RESULT_PAUSE_ACTIVITY) {
                Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), true);
            }
            startActivityForResult(intent, code);
            overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child's result code chooses the path: RESULT_OK restores the saved game,
        // Constants.NEXT_PLAY_MODE continues to the next level, and any other code, including a
        // cancel, closes this screen as well.
        switch (resultCode) {
            case Activity.RESULT_OK:
                updateAfterRestore();
                break;
            case Constants.NEXT_PLAY_MODE:
                updateAfterContinue();
                break;
            default:
                closeActivity();
                break;
        }
        // Both flags are cleared on every return, so swipes and new screens work again.
        isOtherActivityRun = false;
        canTouch = true;
    }

    /**
     * The axis with the larger difference wins, and a tie goes to the vertical branch. Starting at
     * (100,100) and ending at (160,130) gives dx 60 > dy 30, positive, so MOVE_RIGHT; ending at
     * (100,40) gives dy -60, so MOVE_UP.
     */
    private int getDirection(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int direction;
        if (Math.abs(x - startX) > Math.abs(y - startY)) {
            if (x - startX > 0) {
                direction = MOVE_RIGHT;
            } else {
                direction = MOVE_LEFT;
            }
        } else {
            if (y - startY > 0) {
                direction = MOVE_DOWN;
            } else {
                direction = MOVE_UP;
            }
        }
        return direction;
    }

    /**
     * Overlays a tint whose alpha grows as brightness falls: alpha = (100 - brightness) * 63 /
     * 100. Brightness 100 gives alpha 0, while brightness 20 gives 80 * 63 = 5040, which integer
     * division by 100 turns into 50. The tint colour follows the dark or light theme.
     */
    private void setBrightColorsForTable() {
        int brightValue = 100 - Preferences.getInstance().getBrightness(getApplicationContext());
        brightValue = brightValue * 63 / 100;
        int r_int;
        int g_int;
        int b_int;
        if (Preferences.getInstance().getIsDarkTheme(getApplicationContext())) {
            r_int = 48;
            g_int = 47;
            b_int = 44;
        } else {
            r_int = 220;
            g_int = 210;
            b_int = 189;
        }
        View brightColor = findViewById(R.id.main_color_layout);
        brightColor.setBackgroundColor(Color.argb(brightValue, r_int, g_int,b_int));
    }
}
