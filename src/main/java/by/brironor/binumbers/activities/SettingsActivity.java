/*
 * Settings screen that shows sound volume, animation speed and brightness sliders plus a dark
 * theme checkbox, all filled from Preferences. Toggling the checkbox saves the theme at once and
 * recolours the screen through setTheme. Slider values are written back only in onPause. The theme
 * is applied again in onResume, so the screen always matches the stored setting when it comes to
 * the front.
 */
package by.brironor.binumbers.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import by.brironor.binumbers.R;
import by.brironor.binumbers.activities.analytics.GoogleAnalyticsActivity;
import by.brironor.binumbers.flurry.FlurryUtils;
import by.brironor.binumbers.preferences.Preferences;

public class SettingsActivity extends GoogleAnalyticsActivity {


	RelativeLayout background;
	
	TextView title;
	TextView soundTitle;
	TextView animTitle;
	TextView brightnessTitle;
	TextView backButton;
	TextView nightMode;
	
	SeekBar soundS;
	SeekBar animS;
	SeekBar brightS;
	CheckBox darkCheck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.settings_layout);
		// Reports the screen opening to analytics before the views are set up.
		initStatistics("Settings Activity", FlurryUtils.SETTINGS_OPEN, "");
		initViews();
	}
	
	private void initViews(){
		background = (RelativeLayout)findViewById(R.id.settings_background);
		title = (TextView)findViewById(R.id.settingsTitle);
		soundTitle = (TextView)findViewById(R.id.settings_sound_title);
		animTitle = (TextView)findViewById(R.id.settings_animation_title);
		brightnessTitle = (TextView)findViewById(R.id.settings_brightness_title);
		nightMode = (TextView)findViewById(R.id.settings_night_mode);
		backButton = (TextView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeActivity();
			}
		});
		darkCheck = (CheckBox)findViewById(R.id.settings_night_mode_value);
		// The listener is attached before setValuesFromPreferences, so when the stored theme is
		// dark, setChecked(true) fires it, saving the same value and running setTheme before
		// onResume.
		darkCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setDarkMode(isChecked);
			}
		});
		soundS = (SeekBar)findViewById(R.id.settings_sound_value);
		animS = (SeekBar)findViewById(R.id.settings_animation_value);
		brightS = (SeekBar)findViewById(R.id.settings_brightness_value);
		setFonts();
		// Must come after every findViewById above, since it writes into the checkbox and sliders.
		setValuesFromPreferences();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume so the colours match the stored theme even after returning from
		// another screen.
		setTheme();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saving here keeps slider changes however the screen is left, including the back button.
		saveValuesToPreferences();
	}
	
	private void setTheme(){
		boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
		background.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
		// Looked up on each call instead of being kept in a field.
		LinearLayout subBackground = (LinearLayout)findViewById(R.id.login_list_view);
		subBackground.setBackgroundResource(isDark ? R.drawable.table_background_dark : R.drawable.table_background_light);
		if (isDark){
			backButton.setBackgroundResource(R.drawable.back_button_dark_theme_selector);
			title.setBackgroundResource(R.drawable.how_to_play_dark_theme);
			soundTitle.setTextColor(getResources().getColor(R.color.settings_title_text_color_dark_theme));
			animTitle.setTextColor(getResources().getColor(R.color.settings_title_text_color_dark_theme));
			brightnessTitle.setTextColor(getResources().getColor(R.color.settings_title_text_color_dark_theme));
			nightMode.setTextColor(getResources().getColor(R.color.settings_title_text_color_dark_theme));
		} else {
			backButton.setBackgroundResource(R.drawable.back_button_selector);
			title.setBackgroundResource(R.drawable.how_to_play);
			soundTitle.setTextColor(getResources().getColor(R.color.settings_title_text_color));
			animTitle.setTextColor(getResources().getColor(R.color.settings_title_text_color));
			brightnessTitle.setTextColor(getResources().getColor(R.color.settings_title_text_color));
			nightMode.setTextColor(getResources().getColor(R.color.settings_title_text_color));
		}
		// Set after the backgrounds, since changing a view's background can replace its padding
		// with the drawable's own.
		title.setPadding((int)getResources().getDimension(R.dimen.login_title_padding), 0, 0, 0);
	}
	
	/**
	 * Unlike the sliders, the theme is saved immediately so setTheme can read it straight back.
	 */
	private void setDarkMode(boolean isChecked){
		Preferences.getInstance().saveIsDarkTheme(getApplicationContext(), isChecked);
		setTheme();
	}
	
	private void setFonts(){
		try {
			Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
			title.setTypeface(font);
			soundTitle.setTypeface(font);
			animTitle.setTypeface(font);
			brightnessTitle.setTypeface(font);
			nightMode.setTypeface(font);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void setValuesFromPreferences(){
		darkCheck.setChecked(Preferences.getInstance().getIsDarkTheme(getApplicationContext()));
		soundS.setProgress(Preferences.getInstance().getSoundVolume(getApplicationContext()));
		animS.setProgress(Preferences.getInstance().getAnimationSpeed(getApplicationContext()));
		brightS.setProgress(Preferences.getInstance().getBrightness(getApplicationContext()));
	}
	
	private void saveValuesToPreferences(){
		// If one save throws, the error is only printed and any values saved before it stay
		// stored.
		try {
			Preferences.getInstance().saveSoundVolume(getApplicationContext(), soundS.getProgress());
			Preferences.getInstance().saveAnimationSpeed(getApplicationContext(), animS.getProgress());
			Preferences.getInstance().saveBrightness(getApplicationContext(), brightS.getProgress());
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; closeActivity adds the slide-down transition,
		// and onPause still saves the slider values.
		super.onBackPressed();
		closeActivity();
	}
	
	private void closeActivity(){
		finish();
		// Called after finish so the slide-down animation replaces the default exit transition.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
	
}
