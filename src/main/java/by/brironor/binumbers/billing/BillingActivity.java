/*
 * Screen for buying ad removal. A tap asks the billing service for the remove_ads item. With a
 * purchase in hand, it registers itself as an observer of BinumbersProvider and asks it to check
 * the signed purchase. A PURCHASE_SUCCESS reply stores the ads flag and disables the button. The
 * button also starts disabled when that flag is already set, and the observer is removed when the
 * screen is destroyed.
 */
package by.brironor.binumbers.billing;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.binumbers.BuildConfig;
import by.brironor.binumbers.R;
import by.brironor.binumbers.activities.analytics.GoogleAnalyticsActivity;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;
import by.brironor.binumbers.provider.BinumbersProvider;

import com.android.vending.billing.InAppBillingService;

import java.util.Observable;
import java.util.Observer;

public class BillingActivity extends GoogleAnalyticsActivity implements Observer {
    public static final String REMOVE_ADS_SKU = "remove_ads";
    /**
     * Passed to checkPurchase as the purchase type for the remove_ads item.
     */
    private static final int PURCHASE_TYPE_REMOVE_ADS = 1;

    private TextView title;
    private TextView backButton;
    private TextView removeAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            // Phones are locked to portrait; tablets keep rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.billing_layout);
        // Logs an Init event each time the screen is created.
        initStatistics("Billing Activity", "Init", "");

        title = (TextView) findViewById(R.id.billingText);
        backButton = (TextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        removeAds = (TextView) findViewById(R.id.billing_remove_ads);
        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyRemoveAds();
            }
        });
        // Runs after removeAds is found, since it sets that button's text and state.
        showAdsState();
        setFonts();
        setTheme();
    }

    private void setTheme() {
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        if (isDark) {
            backButton.setBackgroundResource(R.drawable.back_button_dark_theme_selector);
            title.setBackgroundResource(R.drawable.how_to_play_dark_theme);
            removeAds.setBackgroundResource(R.drawable.start_to_play_dark_theme_selector);
        } else {
            backButton.setBackgroundResource(R.drawable.back_button_selector);
            title.setBackgroundResource(R.drawable.how_to_play);
            removeAds.setBackgroundResource(R.drawable.start_to_play_selector);
        }
        title.setPadding((int) getResources().getDimension(R.dimen.login_title_padding), 0, 0, 0);
    }

    private void setFonts() {
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            title.setTypeface(font);
            removeAds.setTypeface(font);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showAdsState() {
        if (SecurePreferences.getADSCondition(getApplicationContext())) {
            // Once the flag is set, the button shows ads_removed and is disabled so the purchase
            // cannot be started again; nothing here enables it back.
            removeAds.setText(R.string.ads_removed);
            removeAds.setEnabled(false);
        }
    }

    // buys the item from the Play Store, then has the payments server check the purchase
    private void buyRemoveAds() {
        sendEvent("Billing Activity", "remove ads", "");
        try {
            InAppBillingService.Purchase purchase = InAppBillingService.getInstance().buy(this, REMOVE_ADS_SKU);
            // buy returns null when the item has not been paid for; the user sees
            // purchase_not_made and no check is sent.
            if (purchase == null) {
                Toast.makeText(getApplicationContext(), R.string.purchase_not_made, Toast.LENGTH_SHORT).show();
                return;
            }
            BinumbersProvider provider = BinumbersProvider.getInstance(getApplicationContext());
            // Registering before the check is sent means the reply cannot arrive unheard;
            // Observable keeps one entry per observer, so repeated taps do not duplicate
            // callbacks.
            provider.addObserver(this);
            // The signature and data go unchanged to the provider, which reports back through
            // update.
            provider.checkPurchase(purchase.signature, purchase.data, PURCHASE_TYPE_REMOVE_ADS, BuildConfig.DEBUG ? 1 : 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Assumes each notification from the provider carries a DataResponse; response types other
        // than the two below are ignored.
        BinumbersProvider.DataResponse response = (BinumbersProvider.DataResponse) data;
        switch (response.type) {
            case PURCHASE_SUCCESS:
                // The flag is written before showAdsState reads it, so the button switches to its
                // removed state at once.
                SecurePreferences.setADSCount(getApplicationContext(), true);
                Toast.makeText(getApplicationContext(), R.string.ads_removed, Toast.LENGTH_SHORT).show();
                showAdsState();
                break;
            case PURCHASE_ERROR:
                Toast.makeText(getApplicationContext(), R.string.purchase_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the provider would keep a reference to the finished activity and go on
        // notifying it.
        BinumbersProvider.getInstance(getApplicationContext()).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // System back already finishes; closeActivity adds the slide-down animation.
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }
}
