/*
 * Shows the end-of-game screen. The "type" extra picks a game-over or win layout; the screen
 * counts the score up on a background thread and replays star animations. onCreate reads the
 * intent extras, unlocks the next mode on a win, captures a square screenshot after the first
 * layout, updates the stored user statistics, submits scores to Google Play Games leaderboards and
 * wires the buttons. Each exit path saves the game model, clears the result-screen-open preference
 * and finishes with a result code for the caller. Facebook sharing opens a session kept in
 * Constants.currentSession and posts a feed story once that session reports it is open.
 */
package by.brironor.binumbers.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.binumbers.R;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;
import by.brironor.binumbers.utils.Constants;
import by.brironor.binumbers.utils.ScoreDivider;
import by.brironor.binumbers.utils.SocialShare;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Extends BaseGameActivity, which supplies mHelper, isSignedIn(), getApiClient() and the sign-in
 * callbacks overridden at the end. It also receives SoundPool load notifications.
 */
public class ResultActivity extends BaseGameActivity implements SoundPool.OnLoadCompleteListener {

    /**
     * Period in milliseconds after which startStarsAnimation schedules itself again.
     */
    private static final int DELAY_ANIMATION = 2000;
    ImageView playNextMode;
    ImageView tryAgainImageView;
    ImageView closeImageView;
    ImageView shareImageView;
    ImageView leftStars;
    ImageView rightStars;
    ImageView leaderShare;
    private RelativeLayout rootView;
    RelativeLayout bestCellLayout;
    ImageView maxScore;

    /**
     * Sample id returned by SoundPool.load for the win sound.
     */
    int soundIdWin;
    private boolean soundLoaded = false;

    /**
     * Path of the image used for sharing: read from the "path" extra on a win, then replaced by
     * takeScreenShot with the freshly saved screenshot.
     */
    private String path;
    /**
     * 0 selects the game-over layout and flow, 1 the win layout; read from the "type" extra, with
     * 0 as the default.
     */
    private int type;
    /**
     * Powers of two used as the score blocks the counter animation walks through, largest first.
     */
    private int[] valuesBin = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024,
            2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288};
    /**
     * Amount added per animation tick for the block at the same index; each entry divides its
     * valuesBin entry exactly.
     */
    private final int[] valuesMinus = {1, 1, 1, 2, 2, 4, 8, 16, 32, 64, 128,
            256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144};
    /**
     * Ticks per block, filled by initValues; only indices 0 to 17 are used.
     */
    private int[] valuesCount = new int[18];

    private TextView text;
    private TextView scoreCur;
    private TextView scoreBest;
    private int curScore;
    private int bestScore;
    private int bestCell;
    /**
     * Mode code from the intent: 1, 2, 3 and 4 map to the 2048, 4096, 8192 and unlimited
     * leaderboards, and 101 to the time mode. Codes of 100 and above take the time-mode paths.
     */
    private int level;

    private ImageView bigStar;
    private ImageView middleStar;
    private ImageView smallStar;

    /**
     * Runs the repeating star animation; onDestroy clears its queue to stop the loop.
     */
    private Handler handler;

    private Typeface font;

    SoundPool sp;
    final int MAX_STREAMS = 5;

    /**
     * Created in onCreate and attached to every session that connectToFB builds.
     */
    private Session.StatusCallback sessionStatusCallback;

    /**
     * Worked values: indices 0 to 3 give 1, 2, 4 and 4 ticks, and every index from 4 to 17 gives
     * 8, e.g. 32 / 4 = 8 at index 5, so each large block takes eight ticks.
     */
    private void initValues() {
        for (int i = 0; i < 18; i++)
            valuesCount[i] = valuesBin[i] / valuesMinus[i];
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Only the win screen records that its sound is ready; on the game-over screen soundLoaded
        // stays false.
        if (type == 1) {
            soundLoaded = true;
        }
    }

    /**
     * Set when the leaderboard button is pressed while signed out; onSignInSucceeded resets it.
     */
    private boolean needToShowLeaderboard = false;

    @Override
    protected void onStart() {
        // A stored connection time below zero, written by onSignInFailed, turns off automatic
        // sign-in for this screen; zero or more lets the helper connect. The flag is set ahead of
        // super.onStart().
        if (Preferences.getInstance().getLeaderboardConnectionTime(getApplicationContext()) >= 0)
            mHelper.setConnectOnStart(true);
        else
            mHelper.setConnectOnStart(false);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Counts scoreCur up to value on a worker thread and posts each new number to the view. It
     * finds the largest power-of-two block not above value, then walks downward and takes every
     * block that still fits. A taken block adds valuesMinus[i] on each of valuesCount[i] ticks,
     * which totals exactly valuesBin[i].
     */
    private void startShowingAnimatedScore(final int value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stays 17 when value is below 2; the walk then starts at the top and takes no
                    // block.
                    int pos = 17;
                    int curScoreForShowing = 0;
                    int curScoreMinus = value;

                    for (int i = 17; i > 0; i--) {
                        if (value >= valuesBin[i]) {
                            pos = i;
                            break;
                        }
                    }

                    // Example for value 12: pos is 3 (block 8). Block 3 shows 2, 4, 6, 8 and
                    // leaves 4; block 2 shows 9, 10, 11, 12 and leaves 0. The walk stops at index
                    // 1.
                    for (int i = pos; i > 0; i--) {
                        if (curScoreMinus >= valuesBin[i]) {
                            // Spreads one block over about TIME_DELTA ms. Integer division can
                            // give 0 when the block has many ticks, so the sleep is clamped to 1
                            // ms.
                            int time = Constants.TIME_DELTA / valuesCount[i];
                            if (time == 0)
                                time = 1;
                            for (int j = 0; j < valuesCount[i]; j++) {
                                Thread.sleep(time);
                                curScoreForShowing += valuesMinus[i];
                                // Copied into a final local because the posted Runnable captures
                                // it while the loop keeps changing curScoreForShowing.
                                final int tmp = curScoreForShowing;
                                scoreCur.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scoreCur.setText(ScoreDivider
                                                .getScoreWithDivider(tmp));
                                    }
                                });
                            }
                            curScoreMinus -= valuesBin[i];
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep, stops the count at the
                    // last posted value.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends one Google Analytics event with the given category, action and label. The screen name
     * is set only for that hit and cleared afterwards, so later hits on the shared tracker carry
     * no leftover screen.
     */
    public void initStatistics(String activity, String action, String label) {
        Tracker t = ((by.brironor.binumbers.Application) getApplication())
                .getTracker(by.brironor.binumbers.Application.TrackerName.APP_TRACKER);
        t.setScreenName(activity);
        t.send(new HitBuilders.EventBuilder().setCategory(activity)
                .setAction(action).setLabel(label).build());
        t.setScreenName(null);
    }

    /**
     * Sends the same kind of event hit as initStatistics; used for the win, loss and share events.
     */
    public void sendEvent(String activity, String action, String label) {
        Tracker t = ((by.brironor.binumbers.Application) getApplication())
                .getTracker(by.brironor.binumbers.Application.TrackerName.APP_TRACKER);

        t.setScreenName(activity);
        t.send(new HitBuilders.EventBuilder().setCategory(activity)
                .setAction(action).setLabel(label).build());

        t.setScreenName(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait, while the is_tablet resource lets tablets rotate;
        // takeScreenShot pads the image for either orientation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initStatistics("Result Activity", "Init", "");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            type = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {

        }

        handler = new Handler();

        // Allows up to five simultaneous streams on the music stream; the win sound loads
        // asynchronously and onLoadComplete reports it.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        try {
            AssetFileDescriptor afd = getAssets().openFd("sound_win.mp3");
            soundIdWin = sp.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Later lookups such as cup and the three stars on the win screen depend on the layout
        // chosen here.
        setContentView(type == 0 ? R.layout.game_over_layout
                : R.layout.win_layout);

        Preferences preferences = Preferences.getInstance();
        // On a win, the mode after the one just cleared is unlocked and a checkpoint is saved,
        // keyed on GameModel's level rather than the level extra. Level 1 unlocks 4096, 2 unlocks
        // 8192, and 3 and 4 unlock unlimited; level 4 saves no checkpoint score.
        if (type == 1) {
            GameModel gameModel = GameModel.getInstance();
            switch (gameModel.level) {
                case 1:
                    preferences.set4096Unlocked(getApplicationContext(), true);
                    gameModel.save4096CheckPoint(getApplicationContext());
                    gameModel.saveCurrent4096CheckpointScore(getApplicationContext());
                    break;
                case 2:
                    preferences.set8192Unlocked(getApplicationContext(), true);
                    gameModel.save8192CheckPoint(getApplicationContext());
                    gameModel.saveCurrent8192CheckpointScore(getApplicationContext());
                    break;
                case 3:
                    preferences.setUnlimUnlocked(getApplicationContext(), true);
                    gameModel.saveUnlimCheckPoint(getApplicationContext());
                    gameModel.saveCurrentUnlimCheckpointScore(getApplicationContext());
                    break;
                case 4:
                    preferences.setUnlimUnlocked(getApplicationContext(), true);
                    gameModel.saveUnlimCheckPoint(getApplicationContext());
                    break;
            }
        }

        rootView = (RelativeLayout) findViewById(R.id.top_layout);
        final View content = findViewById(android.R.id.content);
        // The screenshot needs measured, laid-out views, so it waits for the first global layout
        // pass and removes the listener at once to capture only once. That pass runs after
        // onCreate returns, so the path it stores replaces the one read from the intent below.
        content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        content.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        takeScreenShot(rootView.getRootView());
                    }
                });

        leftStars = (ImageView) findViewById(R.id.left_stars);
        rightStars = (ImageView) findViewById(R.id.right_stars);
        leaderShare = (ImageView) findViewById(R.id.leader_share);
        bestCellLayout = (RelativeLayout) findViewById(R.id.best_cell_layout);
        maxScore = (ImageView) findViewById(R.id.max_score);

        text = (TextView) findViewById(R.id.game_over_title);
        scoreCur = (TextView) findViewById(R.id.result_current_score);
        scoreBest = (TextView) findViewById(R.id.result_best_score);

        // Missing extras fall back to 0, except level, which defaults to 1.
        try {
            curScore = getIntent().getIntExtra("cur", 0);
            bestScore = getIntent().getIntExtra("best", 0);
            bestCell = getIntent().getIntExtra("bestCell", 0);
            level = getIntent().getIntExtra("level", 1);
            if (type == 1)
                path = getIntent().getStringExtra("path");

            font = Typeface.createFromAsset(getAssets(),
                    "Comfortaa-Bold.ttf");
            text.setTypeface(font);
            scoreCur.setTypeface(font);
            scoreBest.setTypeface(font);

            // Built as HTML so the title and the number can carry two different font colours.
            scoreBest.setText(Html.fromHtml("<font color=\"#6fcece\">"
                    + getString(R.string.result_best_title)
                    + "</font> <font color=\"#ffffff\">"
                    + ScoreDivider.getScoreWithDivider(bestScore) + "</font>"));
            // The final score is set first; the counter thread started next overwrites it with its
            // running values.
            scoreCur.setText(ScoreDivider.getScoreWithDivider(curScore));

            initValues();
            startShowingAnimatedScore(curScore);

            if (type == 0) {
                Log.e("result", "bset cell of current game = " + String.valueOf(bestCell));
                // Shows the best tile of the finished game, mapped to its drawable by GameModel.
                maxScore.setImageResource(GameModel.getInstance().getBestCellDrawable(bestCell));
                text.setText(R.string.result_game_over_title);
                leftStars.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.left_stars_anim));
                rightStars.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.right_stars_anim));
                // Loss event keyed by mode; any level other than 1, 2, 3 and 101 is reported as
                // the infinite mode.
                switch (level) {
                    case 1:
                        sendEvent("Result Activity", FlurryUtils.LOSE_2048, "");
                        break;
                    case 2:
                        sendEvent("Result Activity", FlurryUtils.LOSE_4096, "");
                        break;
                    case 3:
                        sendEvent("Result Activity", FlurryUtils.LOSE_8192, "");
                        break;
                    case 101:
                        sendEvent("Result Activity", FlurryUtils.LOSE_TIME_MODE_1, "");
                        break;
                    default:
                        sendEvent("Result Activity", FlurryUtils.LOSE_INFINITE, "");
                }
            } else {
                if (bestCellLayout != null)
                    bestCellLayout.setVisibility(View.GONE);
                ImageView cup = (ImageView) findViewById(R.id.cup);
                // Same event mapping for wins; the time mode and the remaining modes fall back to
                // the 2048 cup.
                switch (level) {
                    case 1:
                        sendEvent("Result Activity", FlurryUtils.WIN_2048, "");
                        cup.setImageResource(R.drawable.cup_2048);
                        break;
                    case 2:
                        sendEvent("Result Activity", FlurryUtils.WIN_4096, "");
                        cup.setImageResource(R.drawable.cup_4096);
                        break;
                    case 3:
                        sendEvent("Result Activity", FlurryUtils.WIN_8192, "");
                        cup.setImageResource(R.drawable.cup_8192);
                        break;
                    case 101:
                        sendEvent("Result Activity", FlurryUtils.WIN_TIME_MODE_1, "");
                        cup.setImageResource(R.drawable.cup_2048);
                        break;
                    default:
                        sendEvent("Result Activity", FlurryUtils.WIN_INFINITE, "");
                        cup.setImageResource(R.drawable.cup_2048);
                }
                text.setText(R.string.result_win_title);
                bigStar = (ImageView) findViewById(R.id.big_star);
                middleStar = (ImageView) findViewById(R.id.middle_star);
                smallStar = (ImageView) findViewById(R.id.small_star);
                // Starts the self-repeating star loop, which needs the three star views found just
                // above.
                startStarsAnimation();
            }

        } catch (Exception e) {
            // A failure anywhere in this block skips the rest of its setup, but the buttons below
            // are still wired.
            e.printStackTrace();
        }

        // The restart button exists only on the game-over layout and next_play_mode only on the
        // win layout, so the branch follows type. Normal modes (level below 100) and the time mode
        // then differ in what they save and return.
        if (level < 100) {
            if (type == 0) {
                tryAgainImageView = (ImageView) findViewById(R.id.result_restart_button);
                tryAgainImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Persists the finished board and scores, records this mode as the last
                        // game type and marks a game in progress, so the caller starts it again.
                        clearValues();
                        GameModel gameModel = GameModel.getInstance();
                        SecurePreferences.getInstance()
                                .saveLastGameType(getApplicationContext(),
                                        gameModel.level);
                        Preferences.getInstance()
                                .saveIsGameInProgress(getApplicationContext(), true);
                        returnOK();
                    }
                });
            } else {
                playNextMode = (ImageView) findViewById(R.id.next_play_mode);
                playNextMode.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Preferences.getInstance()
                                .saveIsGameInProgress(getApplicationContext(), true);
                        // Returns Constants.NEXT_PLAY_MODE so the caller can move on to the mode
                        // just unlocked.
                        returnNextPlayMode();
                    }
                });
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.zooming);
                playNextMode.startAnimation(myFadeInAnimation);
            }
        } else {
            if (type == 0) {
                tryAgainImageView = (ImageView) findViewById(R.id.result_restart_button);
                tryAgainImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In the time mode, restart and next both persist time-mode state, record
                        // 101 as the last game type, leave no game marked in progress and return
                        // RESULT_OK.
                        clearValuesTimeMode();
                        SecurePreferences.getInstance()
                                .saveLastGameType(getApplicationContext(),
                                        101);
                        Preferences.getInstance()
                                .saveIsGameInProgress(getApplicationContext(), false);
                        returnOK();
                    }
                });
            } else {
                playNextMode = (ImageView) findViewById(R.id.next_play_mode);
                playNextMode.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearValuesTimeMode();
                        SecurePreferences.getInstance()
                                .saveLastGameType(getApplicationContext(),
                                        101);
                        Preferences.getInstance()
                                .saveIsGameInProgress(getApplicationContext(), false);
                        returnOK();
                    }
                });
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.zooming);
                playNextMode.startAnimation(myFadeInAnimation);
            }
        }

        closeImageView = (ImageView) findViewById(R.id.result_close_button);
        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close saves the state that matches the mode, clears the in-progress flag and
                // returns RESULT_CANCELED.
                if (level < 100)
                    clearValues();
                else
                    clearValuesTimeMode();
                Preferences.getInstance().saveIsGameInProgress(getApplicationContext(), false);
                returnCancel();
            }
        });

        shareImageView = (ImageView) findViewById(R.id.result_share_button);
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(ResultActivity.this);
            }
        });

        leaderShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllLeaderBoards();
            }
        });

        // Forwards Facebook session changes; it must exist before connectToFB attaches it to a new
        // session.
        sessionStatusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state,
                             Exception exception) {
                onSessionStateChange(session, state, exception);
            }
        };
        // Both run after the extras are read, since they use level, type, bestScore and bestCell.
        updateUserValues();
        sendToLeaderboardValues();
    }

    /**
     * Opens the all-leaderboards screen with request code 2002 when signed in. Otherwise it
     * records the request and asks the helper to reconnect; onSignInSucceeded handles the outcome.
     */
    private void showAllLeaderBoards() {
        if (isSignedIn())
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 2002);
        else {
            needToShowLeaderboard = true;
            mHelper.reconnectClient();
        }
    }

    /**
     * Parses up to three '|'-separated integers. A missing or non-numeric token gives 0, and the
     * fourth slot is never written. Example: "120|x" gives {120, 0, 0, 0}.
     */
    public int[] getScoreFromAllScores(String all) {
        int[] answer = new int[4];
        StringTokenizer tokens = new StringTokenizer(all, "|");
        for (int i = 0; i < 3; i++) {
            try {
                answer[i] = Integer.valueOf(tokens.nextToken());
            } catch (Exception ex) {
                answer[i] = 0;
            }
        }
        return answer;
    }

    /**
     * Does nothing unless signed in. When the need-to-push preference is set, it submits every
     * stored best score; otherwise it submits only this game's best score to the leaderboard of
     * the current level.
     */
    private void sendToLeaderboardValues() {
        if (isSignedIn()) {
            // Stores a non-negative connection time so that onStart keeps auto-connecting later.
            Preferences.getInstance().saveLeaderboardConnectionTime(getApplicationContext(), 1);
            Log.e("result", "sending");
            if (Preferences.getInstance().getLeaderboardNeedToPush(getApplicationContext())) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The database read runs on a worker thread; the submits and the
                            // preference change are posted back to the UI thread.
                            final User user = HelperFactory.getHelper().getUserDAO().
                                    getUser(Preferences.getInstance().getUserName(getApplicationContext()));
                            if (user != null) {
                                ResultActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int[] scores = new int[4];

                                        scores[0] = user.best_2048;
                                        scores[1] = user.best_4096;
                                        scores[2] = user.best_8192;
                                        scores[3] = user.best_unlimited;

                                        Log.e("result1", String.valueOf(scores[0]));
                                        Log.e("result2", String.valueOf(scores[1]));
                                        Log.e("result3", String.valueOf(scores[2]));
                                        Log.e("result4", String.valueOf(scores[3]));

                                        // Scores of zero or less are skipped, so modes never
                                        // played post nothing.
                                        if (scores[0] > 0)
                                            Games.Leaderboards.submitScore(getApiClient(),
                                                    getResources().getString(R.string.leaderboard_2048),
                                                    scores[0]);

                                        if (scores[1] > 0)
                                            Games.Leaderboards.submitScore(getApiClient(),
                                                    getResources().getString(R.string.leaderboard_4096),
                                                    scores[1]);

                                        if (scores[2] > 0)
                                            Games.Leaderboards.submitScore(getApiClient(),
                                                    getResources().getString(R.string.leaderboard_8192),
                                                    scores[2]);
                                        if (scores[3] > 0)
                                            Games.Leaderboards.submitScore(getApiClient(),
                                                    getResources().getString(R.string.leaderboard_unlimited),
                                                    scores[3]);

                                        int timeScore = SecurePreferences.getInstance().getBestScoreTimeMode(getApplicationContext());
                                        if (timeScore > 0)
                                            Games.Leaderboards.submitScore(getApiClient(),
                                                    getResources().getString(R.string.leaderboard_time_mode1),
                                                    timeScore);

                                        // Cleared only after all submits are issued, and only when
                                        // the user row exists; a missing user or an exception
                                        // leaves the flag set.
                                        Preferences.getInstance().saveLeaderboardNeedToPush(getApplicationContext(), false);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // Levels other than 1 to 4 and 101 leave the name empty, and the submit below is
                // still called with it.
                String leaderboardName = "";
                switch (level) {
                    case 1:
                        leaderboardName = getResources().getString(R.string.leaderboard_2048);
                        break;
                    case 2:
                        leaderboardName = getResources().getString(R.string.leaderboard_4096);
                        break;
                    case 3:
                        leaderboardName = getResources().getString(R.string.leaderboard_8192);
                        break;
                    case 4:
                        leaderboardName = getResources().getString(R.string.leaderboard_unlimited);
                        break;
                    case 101:
                        leaderboardName = getResources().getString(R.string.leaderboard_time_mode1);
                        break;
                }
                Games.Leaderboards.submitScore(getApiClient(), leaderboardName,
                        bestScore);
            }
        }
    }

    /**
     * Starts the three stars at 0, 500 and 1000 ms, then reschedules itself through handler every
     * DELAY_ANIMATION ms. The cycle repeats until onDestroy clears handler.
     */
    private void startStarsAnimation() {
        bigStar.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.star_animation));
        bigStar.postDelayed(new Runnable() {
            @Override
            public void run() {
                middleStar.startAnimation(AnimationUtils.loadAnimation(
                        ResultActivity.this, R.anim.star_animation));
            }
        }, 500);
        bigStar.postDelayed(new Runnable() {
            @Override
            public void run() {
                smallStar.startAnimation(AnimationUtils.loadAnimation(
                        ResultActivity.this, R.anim.star_animation));
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startStarsAnimation();
            }
        }, DELAY_ANIMATION);
    }

    /**
     * On a worker thread, loads the stored user by name. For levels 1 to 4 it increments that
     * mode's game count, adds a win when type is 1, and keeps the higher of the stored and new
     * best score and best cell. Level 101 changes nothing before the row is written back. Example:
     * stored best_2048 500 and bestScore 800 store 800.
     */
    private void updateUserValues() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    User newUser = HelperFactory.getHelper().getUserDAO().
                            getUser(Preferences.getInstance().getUserName(getApplicationContext()));
                    if (level == 1) {
                        newUser.total_2048++;
                        newUser.win_2048 = type == 1 ?
                                newUser.win_2048 + 1 : newUser.win_2048;
                        newUser.best_2048 = Math.max(newUser.best_2048, bestScore);
                        newUser.maxValue_2048 = Math.max(newUser.maxValue_2048, bestCell);
                    }
                    if (level == 2) {
                        newUser.total_4096++;
                        newUser.win_4096 = type == 1 ?
                                newUser.win_4096 + 1 : newUser.win_4096;
                        newUser.best_4096 = Math.max(newUser.best_4096, bestScore);
                        newUser.maxValue_4096 = Math.max(newUser.maxValue_4096, bestCell);
                    }
                    if (level == 3) {
                        newUser.total_8192++;
                        newUser.win_8192 = type == 1 ?
                                newUser.win_8192 + 1 : newUser.win_8192;
                        newUser.best_8192 = Math.max(newUser.best_8192, bestScore);
                        newUser.maxValue_8192 = Math.max(newUser.maxValue_8192, bestCell);
                    }
                    if (level == 4) {
                        newUser.total_unlimited++;
                        newUser.win_unlimited = type == 1 ?
                                newUser.win_unlimited + 1 : newUser.win_unlimited;
                        newUser.best_unlimited = Math.max(newUser.best_unlimited, bestScore);
                        newUser.maxValue_unlimited = Math.max(newUser.maxValue_unlimited, bestCell);
                    }
                    HelperFactory.getHelper().getUserDAO().update(newUser);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The index passed to the click listener follows the list order, so index 4 can only occur
     * when Instagram was listed.
     */
    private void share(Context context) {
        CharSequence[] items = null;

        if (verificatedInstagram()) {
            items = new CharSequence[]{"Twitter", "Google+", "Facebook", "VKontakte", "Instagram"};
        } else {
            items = new CharSequence[]{"Twitter", "Google+", "Facebook", "VKontakte"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        sendEvent("Result Activity",
                                FlurryUtils.SHARE_SCORE_TW, "");
                        shareTwitter();
                        break;
                    case 1:
                        sendEvent("Result Activity",
                                FlurryUtils.SHARE_GOOGLE, "");
                        shareGooglePlus();
                        break;
                    case 2:
                        sendEvent("Result Activity",
                                FlurryUtils.SHARE_SCORE_FB, "");
                        shareFacebook();
                        break;
                    case 3:
                        sendEvent("Result Activity",
                                FlurryUtils.SHARE_SCORE_VK, "");
                        shareVK();
                        break;
                    case 4:
                        sendEvent("Result Activity",
                                FlurryUtils.SHARE_INSTAGRAM, "");
                        shareInstagram();
                        break;

                }
            }
        });

        builder.create().show();
    }

    // Checks whether Instagram is installed
    private boolean verificatedInstagram() {
        // getApplicationInfo throws NameNotFoundException when the package is absent; that is the
        // only path that returns false.
        boolean instalado = false;
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            instalado = true;
        } catch (PackageManager.NameNotFoundException e) {
            instalado = false;
        }

        return instalado;
    }

    /**
     * Sends the image at path directly to the Instagram app with a fixed hashtag title.
     */
    private void shareInstagram() {
        if (verificatedInstagram()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "#2048");
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("file://" + path));
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } else {
            Toast.makeText(this, "Instagram not found", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Saves a square JPEG of the view hierarchy to a timestamped file in a screenshot folder. It
     * uses the external cache, or the internal cache when external is unavailable, and stores the
     * file's path for the share methods.
     */
    private void takeScreenShot(View rootView) {
        File dir;
        if (getExternalCacheDir() == null)
            dir = getCacheDir();
        else
            dir = getExternalCacheDir();
        File folder = new File(dir.toString() + "/screenshot");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        path = folder.toString() + "/"
                + Calendar.getInstance().getTimeInMillis() + ".jpg";

        // The drawing cache must stay enabled until its pixels are drawn into the padded bitmap
        // below.
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Pads the shorter side with white to make a square and centres the capture. Example: a
        // 720x1280 portrait capture becomes 1280x1280 with the image drawn at x = 280; a 1280x720
        // landscape capture becomes 1280x1280 drawn at y = 280.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight() + width - height, bitmap.getConfig());
            Canvas canvas = new Canvas(bmpWithBorder);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, (width - height) / 2, null);
            bitmap = bmpWithBorder;
        } else {
            Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth()
                    + height - width, bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(bmpWithBorder);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, (height - width) / 2, 0, null);
            bitmap = bmpWithBorder;
        }
        rootView.setDrawingCacheEnabled(false);

        // save screenshot
        File imageFile = new File(path);

        try {
            OutputStream fout = new FileOutputStream(imageFile);
            // Written at JPEG quality 90; a write failure is only logged, and path still names the
            // intended file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share link built from the current score with any app that handles the URL.
     */
    private void shareTwitter() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url = SocialShare.getTwitterScoreShareLink(this, String
                .valueOf(curScore));
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Needs Google Play Services; the result returns through onActivityResult with request code 0.
     */
    private void shareGooglePlus() {
        if (SocialShare.isGooglePlayServicesAvailable(getApplicationContext(), this))
            startActivityForResult(
                    SocialShare.getGooglePlusScoreShareIntent(this,
                            String.valueOf(curScore), path), 0);
        else
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT)
                    .show();
    }

    private void shareFacebook() {
        connectToFB();
    }

    private void shareVK() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url = SocialShare.getVKontakteScoreShareLink(this, String
                .valueOf(curScore));
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Used by the restart, close and back paths of the normal modes. It refreshes the model's
     * views, saves the board, best and current score, and clears the result-screen flag.
     */
    private void clearValues() {
        GameModel gameModel = GameModel.getInstance();
        gameModel.updateViews(true);
        gameModel.saveLastState(getApplicationContext());
        gameModel.saveBestScore(getApplicationContext());
        gameModel.saveCurrentScore(getApplicationContext());
        Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), false);
    }

    /**
     * Time-mode counterpart of clearValues, writing the time-mode slots instead.
     */
    private void clearValuesTimeMode() {
        GameModel gameModel = GameModel.getInstance();
        gameModel.updateViews(true);
        gameModel.saveLastStateTimeMode(getApplicationContext());
        gameModel.saveBestScoreTimeMode(getApplicationContext());
        gameModel.saveCurrentScoreTimeMode(getApplicationContext());
        Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), false);
    }

    /**
     * Clears the result-screen flag, sets RESULT_OK with an empty intent and finishes; the two
     * helpers below differ only in the result code.
     */
    private void returnOK() {
        Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), false);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void returnNextPlayMode() {
        Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), false);
        Intent intent = new Intent();
        setResult(Constants.NEXT_PLAY_MODE, intent);
        finish();
    }

    private void returnCancel() {
        Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), false);
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The result-screen flag is true only between onResume and onPause; onDestroy clears it once
     * more after super.
     */
    @Override
    protected void onResume() {
        Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the star loop and frees the sound pool before the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        sp.release();
        super.onDestroy();
        Preferences.getInstance().saveResultScreenOpen(getApplicationContext(), false);
    }

    /**
     * Builds a new Facebook session with publish permission and stores it in the static
     * Constants.currentSession. It opens the session with single sign-on suppressed, so login runs
     * in the SDK's own dialog; the state change reaches onSessionStateChange.
     */
    public void connectToFB() {
        List<String> permissions = new ArrayList<String>();
        permissions.add("publish_stream");
        Constants.currentSession = new Session.Builder(this).build();
        Constants.currentSession.addCallback(sessionStatusCallback);
        Session.OpenRequest openRequest = new Session.OpenRequest(this);
        openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
        openRequest.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
        openRequest.setPermissions(permissions);
        Constants.currentSession.openForPublish(openRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the stored Facebook session when one
        // exists, so its login flow can complete.
        if (Constants.currentSession != null)
            Constants.currentSession.onActivityResult(this, requestCode,
                    resultCode, data);
    }

    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception) {
        // Callbacks from an older session are ignored; only an opened current session posts the
        // story, and closing does nothing.
        if (session == Constants.currentSession) {
            if (state.isOpened()) {
                publishStory();
            } else if (state.isClosed()) {

            }

        }
    }

    @SuppressWarnings("deprecation")
    public void publishStory() {

        // Feed parameters: a title with the score, a description, the share link and a fixed
        // picture link.
        Bundle params = new Bundle();
        params.putString("name", getResources().getString(R.string.score_share)
                + " " + String.valueOf(curScore));
        params.putString("description",
                getString(R.string.share_description_twitter));
        params.putString("link", SocialShare.getFacebookShareLink());
        params.putString("picture",
                "http://i.piccy.info/i9/af422b0b82742818d101ff42364ce527/1394970443/6632/715465/binumbers_facebook_share_240.jpg");

        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
                Constants.currentSession, params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // A post_id means the story was posted; no post_id or a cancel exception
                        // means the user backed out; any other error is reported as a failure.
                        if (error == null) {
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                Toast.makeText(getApplicationContext(),
                                        "Message has been posted!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Publish cancelled", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            Toast.makeText(getApplicationContext(),
                                    "Publish cancelled", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Error posting story", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }).setFrom("").build();
        feedDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Picks the save routine from GameModel's level, whereas the close button uses the level
        // extra.
        if (GameModel.getInstance().level < 100)
            clearValues();
        else
            clearValuesTimeMode();
        // The result is set before super.onBackPressed finishes the activity.
        returnOK();
        super.onBackPressed();
    }

    @Override
    public void onSignInFailed() {
        // Stores -1 so that onStart does not auto-connect next time.
        Preferences.getInstance().saveLeaderboardConnectionTime(
                getApplicationContext(), -1);
    }

    @Override
    public void onSignInSucceeded() {
        // Retries the pending submits now that the client is connected, then restores automatic
        // connection.
        sendToLeaderboardValues();
        Preferences.getInstance().saveLeaderboardConnectionTime(
                getApplicationContext(), 1);
        if (needToShowLeaderboard) {
            needToShowLeaderboard = false;
        }
    }
}
