/*
 * Lets the player pick one of four numbered game modes or a separate timed mode, then opens the
 * game screen and closes itself. Picking a numbered mode runs a background thread that loads the
 * user row, stores the board and score of the previously played mode into it, and saves the row.
 * Back on the UI thread it records the new mode, loads that mode's board and bests into
 * SecurePreferences, and starts MainActivity. Mode numbers 1 to 4 map to index mode - 1 in images,
 * typesImages, typesImagesSelected and images_enable, and to the matching per-mode fields of User.
 */
package by.brironor.binumbers.activities;

import android.content.Context;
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

import by.brironor.binumbers.MainActivity;
import by.brironor.binumbers.R;
import by.brironor.binumbers.TimeModeActivity;
import by.brironor.binumbers.activities.analytics.GoogleAnalyticsActivity;
import by.brironor.binumbers.database.HelperFactory;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;

import java.util.StringTokenizer;

public class SelectTypeActivity extends GoogleAnalyticsActivity {
	
	public static final int RESULT_BACK_TO_MAIN_MENU = 1;
	
	private TextView title;
	private TextView backButton;
	LinearLayout tableLayout;
	RelativeLayout background;
	
	private ImageView level1;
	private ImageView level2;
	private ImageView level3;
	private ImageView level4;
	private ImageView level5;
	private ImageView [] images;
	/**
	 * Parallel to images; index 0 is never cleared because the 2048 mode has no unlock check.
	 */
	private boolean [] images_enable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.select_type_layout);
		initView();
		setTheme();
	}
	
	
	/**
	 * Normal and selected drawables share the same order as images, so both arrays are indexed by
	 * mode number minus one.
	 */
	private int [] typesImages = {R.drawable.mode_2048, R.drawable.mode_4096, R.drawable.mode_8192, R.drawable.mode_unlimited};
	
	private int [] typesImagesSelected = {R.drawable.mode_2048_selected, R.drawable.mode_4096_selected, R.drawable.mode_8192_selected, R.drawable.mode_unlimited_selected};
	
	private int type;
	
	private void initView(){
		title = (TextView) findViewById(R.id.selectTypeText);
		level1 = (ImageView) findViewById(R.id.type_2048);
		level2 = (ImageView) findViewById(R.id.type_4096);
		level3 = (ImageView) findViewById(R.id.type_8192);
		level4 = (ImageView) findViewById(R.id.type_unlimited);
		level5 = (ImageView) findViewById(R.id.type_time_mode1);
		// All four start enabled and are then cleared one by one for each locked mode; a locked
		// button is also disabled so its click listener never fires.
		images_enable = new boolean[4];
		images_enable[0] = true;
		images_enable[1] = true;
		images_enable[2] = true;
		images_enable[3] = true;
		Preferences preferences = Preferences.getInstance();
		if (!preferences.is4096Unlocked(getApplicationContext())){
			level2.setEnabled(false);
			images_enable[1] = false;
		}
		if (!preferences.is8192Unlocked(getApplicationContext())){
			level3.setEnabled(false);
			images_enable[2] = false;
		}
		if (!preferences.isUnlimUnlocked(getApplicationContext())){
			level4.setEnabled(false);
			images_enable[3] = false;
		}
		background = (RelativeLayout)findViewById(R.id.select_type_background);
		tableLayout = (LinearLayout)findViewById(R.id.select_type_table);
		backButton = (TextView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		// Holds only the four numbered modes; level5 is left out, so setSelectedItem never
		// highlights the timed mode.
		images = new ImageView[4];
		images[0] = level1;
		images[1] = level2;
		images[2] = level3;
		images[3] = level4;
		
		level1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendEvent("Select Type Activity", FlurryUtils.GAME_2048, "");
				startGameWithLevel(1);
			}
		});
		level2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendEvent("Select Type Activity", FlurryUtils.GAME_4096, "");
				startGameWithLevel(2);
			}
		});
		level3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendEvent("Select Type Activity", FlurryUtils.GAME_8192, "");
				startGameWithLevel(3);
			}
		});
		level4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendEvent("Select Type Activity", FlurryUtils.GAME_INFINITE, "");
				startGameWithLevel(4);
			}
		});
		// The timed mode skips startGameWithLevel: no user state is saved or restored, only the
		// game-in-progress flag is set before TimeModeActivity opens, and this screen stays open.
		level5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendEvent("Select Type Activity", FlurryUtils.GAME_TIME_MODE_1, "");
				Preferences.getInstance().saveIsGameInProgress(getApplicationContext(), true);
				Intent intent = new Intent(getApplicationContext(), TimeModeActivity.class);
				intent.putExtra("level", 101);
				SelectTypeActivity.this.startActivity(intent);
				SelectTypeActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		// Highlights the mode played last; a stored value outside 1 to 4 leaves every button in
		// its normal image.
		int prevLevel = SecurePreferences.getInstance().getLastGameType(getApplicationContext());
		setSelectedItem(prevLevel);
		setFonts();
	}
	
	private void setTheme(){
		boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
		tableLayout.setBackgroundResource(isDark ? R.drawable.table_background_dark : R.drawable.table_background_light);
		background.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
		if (isDark){
			backButton.setBackgroundResource(R.drawable.back_button_dark_theme_selector);
			title.setBackgroundResource(R.drawable.how_to_play_dark_theme);
		} else {
			backButton.setBackgroundResource(R.drawable.back_button_selector);
			title.setBackgroundResource(R.drawable.how_to_play);
		}
		title.setPadding((int)getResources().getDimension(R.dimen.select_types_title_padding), 0, 0, 0);
	}
	
	/**
	 * Draws the selected image for prevLevel and the normal image for the others, then overwrites
	 * locked modes with their disabled image, so a lock wins over a selection. For example
	 * prevLevel 3 with 8192 locked shows the disabled 8192 image.
	 */
	private void setSelectedItem(int prevLevel){
		for (int i = 1; i <= 4; i++){
			if (i == prevLevel){
				images[i - 1].setImageResource(typesImagesSelected[i - 1]);
			} else {
				images[i - 1].setImageResource(typesImages[i - 1]);
			}
		}
		if (!images_enable[1]){
			images[1].setImageResource(R.drawable.mode_4096_disable);
		}
		if (!images_enable[2]){
			images[2].setImageResource(R.drawable.mode_8192_disable);
		}
		if (!images_enable[3]){
			images[3].setImageResource(R.drawable.mode_unlimited_disable);
		}
	}
	
	private void startGameWithLevel(final int level){
		// Read before anything changes so the board now held in SecurePreferences is saved under
		// the mode that was being played, not the newly chosen one.
		final int prevLevel = SecurePreferences.getInstance().getLastGameType(getApplicationContext());
		// Highlights the choice at once on the UI thread, before the database work finishes.
		setSelectedItem(level);
		// Database access runs off the UI thread; every view and activity call is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					final User user = HelperFactory.getHelper().getUserDAO().getUser(Preferences.getInstance().getUserName(getApplicationContext()));
					user.typeOfGame = level;
					// Must run before createOrUpdate so the written row already holds the old
					// mode's board and scores.
					saveUserState(getApplicationContext(), user, prevLevel);
					HelperFactory.getHelper().getUserDAO().createOrUpdate(user);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SecurePreferences.getInstance().saveLastGameType(getApplicationContext(), level);
							Preferences.getInstance().saveIsGameInProgress(getApplicationContext(), true);
							// Runs after saveUserState has captured the old board, because it
							// overwrites the board in SecurePreferences with the chosen mode's
							// saved board.
							getUserState(getApplicationContext(), user, level);
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							intent.putExtra("level", level);
							startActivityForResult(intent, 1);
							SelectTypeActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
							SelectTypeActivity.this.finish();
						}
					});
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}).start();
	}
	
	// Stores the board and the current score of the mode being played in the user's row
	public static void saveUserState(Context context, User user, int prevLevel){
		// A prevLevel outside 1 to 4 saves no board, and getAllCurrentScores then leaves all four
		// scores as they were.
		switch (prevLevel){
		case 1:
			user.curState_2048 = SecurePreferences.getInstance().getStateToString(context);
			break;
		case 2:
			user.curState_4096 = SecurePreferences.getInstance().getStateToString(context);
			break;
		case 3:
			user.curState_8192 = SecurePreferences.getInstance().getStateToString(context);
			break;
		case 4:
			user.curState_Unlimited = SecurePreferences.getInstance().getStateToString(context);
			break;
		}
		user.extra1 = getAllCurrentScores(context, user.extra1, prevLevel);
	}
	
	// Scores of the four modes are kept as "s1|s2|s3|s4"; replaces the entry of the given type with the current score
	private static String getAllCurrentScores(Context context, String old, int type){
		String s;
		// Null means no scores are stored yet, so all four start at zero.
		if (old == null){
			s = "0|0|0|0";
		} else {
			s = old;
		}
		StringBuilder answer = new StringBuilder();
		StringTokenizer tokens = new StringTokenizer(s, "|");
		// Always reads exactly four tokens; StringTokenizer throws NoSuchElementException if fewer
		// are present. Example: old "10|20|30|40", type 2, current score 55 gives "10|55|30|40".
		for (int i = 0; i < 4; i++){
			String tmp = tokens.nextToken();
			if (i + 1 == type){
				answer.append(SecurePreferences.getInstance().getCurrentScore(context));
			} else {
				answer.append(tmp);
			}
			if (i != 3){
				answer.append("|");
			}
		}
		return answer.toString();
	}
	
	/**
	 * Skips type - 1 tokens and parses the next one: "10|55|30|40" with type 3 skips two tokens
	 * and returns 30. A type below 1 skips none and returns the first score.
	 */
	public static int getScoreFromAllScores(String all, int type){
		StringTokenizer tokens = new StringTokenizer(all, "|");
		for (int i = 0; i < type - 1; i++){
			tokens.nextToken();
		}
		String ans = tokens.nextToken();
		return Integer.valueOf(ans);
	}
	
	/**
	 * Loads the chosen mode's board into SecurePreferences; saveStateFromString returns the
	 * largest cell, which becomes the best cell, and the best score comes from that mode's User
	 * field. In startGameWithLevel it runs after saveUserState, so extra1 is already filled in.
	 */
	public static void getUserState(Context context, User user, int type){
		if (type == 1){
			int maxCell = SecurePreferences.getInstance().saveStateFromString(context, user.curState_2048);
			SecurePreferences.getInstance().saveBestCell(context, maxCell);	
			SecurePreferences.getInstance().saveBestScore(context, user.best_2048);
		}
		if (type == 2){
			int maxCell = SecurePreferences.getInstance().saveStateFromString(context, user.curState_4096);
			SecurePreferences.getInstance().saveBestCell(context, maxCell);
			
			SecurePreferences.getInstance().saveBestScore(context, user.best_4096);
		}
		if (type == 3){
			int maxCell = SecurePreferences.getInstance().saveStateFromString(context, user.curState_8192);
			SecurePreferences.getInstance().saveBestCell(context, maxCell);
			
			SecurePreferences.getInstance().saveBestScore(context, user.best_8192);
		}
		if (type == 4){
			int maxCell = SecurePreferences.getInstance().saveStateFromString(context, user.curState_Unlimited);
			SecurePreferences.getInstance().saveBestCell(context, maxCell);
			
			SecurePreferences.getInstance().saveBestScore(context, user.best_unlimited);
		}
		// Runs for any type, restoring that mode's current score from the packed score string.
		SecurePreferences.getInstance().saveCurrentScore(context, getScoreFromAllScores(user.extra1, type));
	}
	
	private void setFonts(){
		// If the font asset can't be loaded the error is only printed and the title keeps its
		// default font.
		try {
			Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
			title.setTypeface(font);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	private void goBack(){
		closeActivity(RESULT_CANCELED);
	}
	
	/**
	 * super.onBackPressed finishes the activity; closeActivity then adds the cancel result and the
	 * slide-down transition, as the on-screen back button does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeActivity(RESULT_CANCELED);
	}
	
	private void closeActivity(int code){
		Intent intent = new Intent();
		setResult(code, intent);
		finish();
		// Called right after finish so the slide-down animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
	
}
