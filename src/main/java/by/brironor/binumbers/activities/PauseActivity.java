/*
 * Pause screen shown over a running game: it lets the player resume, restart, leave, open settings
 * or the how-to-play screen, and toggle sound, vibration and animation. The three toggles read
 * their state from Preferences in onCreate, keep it in boolean fields, and on each click write the
 * change straight back and send an analytics event. Background tap, play, back and restart all
 * finish with RESULT_OK, and exit finishes with RESULT_CANCELED. The caller therefore tells these
 * apart only by the result code and by the in-progress flag saved in Preferences. Restart first
 * stores the finished game through GameModel, and for levels below 100 it also updates the
 * player's stats on a background thread.
 */
package by.brironor.binumbers.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.brironor.binumbers.R;
import by.brironor.binumbers.activities.analytics.GoogleAnalyticsActivity;
import by.brironor.binumbers.activities.instructions.HowToPlayOne;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.kernel.GameModel;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;

public class PauseActivity extends GoogleAnalyticsActivity  {
    private TextView exitButton;
    private TextView playButton;
    private TextView settingsButton;
    private TextView restartButton;
    private TextView howToPlayButton;

    private Typeface font;

    /**
     * These mirror the saved mode preferences. Each icon click flips its field and persists the
     * new value, so the field, the icon and the preference stay in step.
     */
    private boolean sound;
    private boolean vibrate;
    private boolean anim;

    private ImageView modeSound;
    private ImageView modeVibrate;
    private ImageView modeAnimate;

    private RelativeLayout pauseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait. When the is_tablet resource is true, the orientation is
        // left free.
        if(!getResources().getBoolean(R.bool.is_tablet)){
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		// Title removal has to be requested before setContentView, which is why the window calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pause_layout);


        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //VIEW//
        pauseLayout = (RelativeLayout)findViewById(R.id.pause_layout);
        // Tapping anywhere on the backdrop resumes the game, the same as the play button.
        pauseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                returnOK();
            }
        });

        playButton = (TextView)findViewById(R.id.pause_play_button);
        settingsButton = (TextView)findViewById(R.id.pause_settings_button);
        restartButton = (TextView)findViewById(R.id.pause_restart_button);
        exitButton = (TextView)findViewById(R.id.pause_exit_button);
        howToPlayButton = (TextView)findViewById(R.id.pause_how_to_play_button);

        modeSound = (ImageView)findViewById(R.id.pause_mode_sound);
        modeVibrate = (ImageView)findViewById(R.id.pause_mode_vibrate);
        modeAnimate = (ImageView)findViewById(R.id.pause_mode_animate);

        //VALUES//
        sound = Preferences.getInstance().getModeSound(getApplicationContext());
        vibrate = Preferences.getInstance().getModeVibrate(getApplicationContext());
        anim = Preferences.getInstance().getModeAnimation(getApplicationContext());

        modeSound.setImageResource(sound ? R.drawable.mode_sound_on : R.drawable.mode_sound_off);
        modeVibrate.setImageResource(vibrate ? R.drawable.mode_vibrate_on : R.drawable.mode_vibrate_off);
        modeAnimate.setImageResource(anim ? R.drawable.mode_anim_on : R.drawable.mode_anim_off);

        //FONT//
        try {
            // If the asset fails to load, the exception is swallowed and both buttons keep their
            // default typeface. The other buttons never get this font.
            font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            restartButton.setTypeface(font);
            exitButton.setTypeface(font);
        }catch (Exception e){}

        //LISTENERS//
        restartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels below 100 go through clearValues, which also updates user stats. Level
                // 100 and above take the time-mode path, so level 150, for example, stores last
                // game type 101.
                if(GameModel.getInstance().level<100)
                    clearValues();
                else clearValuesTimeMode();
                // The game is marked in progress before returning RESULT_OK, the same result code
                // the plain resume paths return.
                Preferences.getInstance().saveIsGameInProgress(getApplicationContext(), true);
                returnOK();
            }
        });

        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings and how-to-play open on top of this screen without finishing it, so
                // back returns here.
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                returnOK();
            }
        });

        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit clears the in-progress flag and is the only path that returns
                // RESULT_CANCELED.
                Preferences.getInstance().saveIsGameInProgress(getApplicationContext(), false);
                returnCancel();
            }
        });

        modeSound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is flip, report, redraw, persist. The event label is chosen from the
                // new value, so turning sound off sends SOUND_OFF.
                sound = !sound;
                sendEvent("Pause Activity", sound ? FlurryUtils.SOUND_ON : FlurryUtils.SOUND_OFF, "");
                modeSound.setImageResource(sound ? R.drawable.mode_sound_on : R.drawable.mode_sound_off);
                Preferences.getInstance().saveModeSound(getApplicationContext(), sound);
            }
        });

        modeVibrate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate = !vibrate;
                sendEvent("Pause Activity", vibrate ? FlurryUtils.VIBRATE_ON : FlurryUtils.VIBRATE_OFF, "");
                modeVibrate.setImageResource(vibrate ? R.drawable.mode_vibrate_on : R.drawable.mode_vibrate_off);
                Preferences.getInstance().saveModeVibrate(getApplicationContext(), vibrate);
            }
        });

        modeAnimate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                anim = !anim;
                sendEvent("Pause Activity", anim? FlurryUtils.ANIMATION_ON: FlurryUtils.ANIMATION_OFF, "");
                modeAnimate.setImageResource(anim ? R.drawable.mode_anim_on : R.drawable.mode_anim_off);
                Preferences.getInstance().saveModeAnimation(getApplicationContext(), anim);
            }
        });

        howToPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HowToPlayOne.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
    }

    private void returnOK(){
        closeActivity(RESULT_OK);
    }

    private void returnCancel(){
        closeActivity(RESULT_CANCELED);
    }

    private void clearValues() {
        GameModel model = GameModel.getInstance();
        // The stats update runs on its own thread while the steps below continue at once. Note
        // that curScore is passed as the bestScore parameter.
        updateUserValues(model.curScore, model.bestCell);
        model.updateViews(true);

        // Stores the current level as the last game type. The stats thread reads this stored value
        // whenever it runs.
        SecurePreferences.getInstance()
                .saveLastGameType(getApplicationContext(), model.level);

        model.saveLastState(getApplicationContext());
        model.saveBestScore(getApplicationContext());
        model.saveCurrentScore(getApplicationContext());
    }

    private void clearValuesTimeMode() {
        GameModel model = GameModel.getInstance();
        model.updateViews(true);
        // Time mode records 101 as the last game type regardless of the actual level, and unlike
        // clearValues it leaves user stats alone.
        SecurePreferences.getInstance().saveLastGameType(getApplicationContext(), 101);

        model.saveLastStateTimeMode(getApplicationContext());
        model.saveBestScoreTimeMode(getApplicationContext());
        model.saveCurrentScoreTimeMode(getApplicationContext());
    }

    /**
     * Loads the user named in Preferences and picks stat columns from the stored last game type: 1
     * to 4 map to 2048, 4096, 8192 and unlimited. It adds one game and keeps the larger of the old
     * and new values; a best of 500 with a score of 800 becomes 800. Any other type leaves the
     * counters unchanged but still writes the user back. Errors, including a missing user, are
     * only printed.
     */
    private void updateUserValues(final int bestScore, final int bestCell){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    User user = HelperFactory.getHelper().getUserDAO().getUser(Preferences.getInstance().getUserName(getApplicationContext()));
                    int type = SecurePreferences.getInstance().getLastGameType(getApplicationContext());

                    if (type == 1) {
                        user.total_2048++;
                        user.best_2048 = Math.max(user.best_2048, bestScore);
                        user.maxValue_2048 = Math.max(user.maxValue_2048, bestCell);
                    }

                    if (type == 2) {
                        user.total_4096++;
                        user.best_4096 = Math.max(user.best_4096, bestScore);
                        user.maxValue_4096 = Math.max(user.maxValue_4096, bestCell);
                    }

                    if (type == 3) {
                        user.total_8192++;
                        user.best_8192 = Math.max(user.best_8192, bestScore);
                        user.maxValue_8192 = Math.max(user.maxValue_8192, bestCell);
                    }

                    if (type == 4) {
                        user.total_unlimited++;
                        user.best_unlimited = Math.max(user.best_unlimited, bestScore);
                        user.maxValue_unlimited = Math.max(user.maxValue_unlimited, bestCell);
                    }
                    HelperFactory.getHelper().getUserDAO().update(user);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // Back resumes the game rather than leaving it.
        returnOK();
    }

    /**
     * Returns an empty Intent with the result code and suppresses the exit animation.
     */
    private void closeActivity(int result){
        Intent intent = new Intent();
        setResult(result, intent);
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
    }
}
