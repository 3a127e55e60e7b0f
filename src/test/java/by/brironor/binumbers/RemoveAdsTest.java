/*
 * Tests the remove-ads purchase: the banner in MainActivity stays until a purchase is both made
 * and confirmed by the payments server, and SecurePreferences keeps the ads flag. openBilling
 * reaches the billing screen through the splash settings button. toast builds a waitFor condition
 * that holds when the newest toast shows the given string. Each refusal case (no payment, an error
 * page, mismatched purchase data) must leave the flag false.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.billing.BillingActivity;
import by.brironor.binumbers.preferences.SecurePreferences;
import by.brironor.binumbers.provider.BinumbersProvider;
import by.brironor.binumbers.provider.HttpClient;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class RemoveAdsTest extends AppHarness {

    /**
     * Launches a new MainActivity on each call, so each check sees the banner as set up from the
     * current flag.
     */
    static AdView banner() {
        return (AdView) launch(MainActivity.class).findViewById(R.id.adView);
    }

    static BillingActivity openBilling() throws Exception {
        SplashScreenActivity splash = openSplash();
        splash.findViewById(R.id.splash_extra_settings).performClick();
        return follow(splash, BillingActivity.class);
    }

    static Callable<Boolean> toast(final int text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return app().getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void unpaidTheAdsStay() throws Exception {
        assertEquals(View.VISIBLE, banner().getVisibility());
        // Without the flag the banner is shown and loading an ad.
        assertTrue(banner().isLoading());
        openBilling().findViewById(R.id.billing_remove_ads).performClick();
        // With nothing paid, the not-made toast is already there right after the click, with no
        // wait.
        assertEquals(app().getString(R.string.purchase_not_made), ShadowToast.getTextOfLatestToast());
        assertFalse(SecurePreferences.getADSCondition(app()));
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void aPaidPurchaseCheckedByThePaymentsServerRemovesTheAds() throws Exception {
        // A payment for the SKU is recorded before the screen opens, so the tap finds a paid
        // purchase.
        InAppBillingService.getInstance().payForTest(app(), BillingActivity.REMOVE_ADS_SKU);
        BillingActivity billing = openBilling();
        billing.findViewById(R.id.billing_remove_ads).performClick();
        waitFor("the purchase check", toast(R.string.ads_removed));
        assertTrue(SecurePreferences.getADSCondition(app()));
        // After success the remove-ads button is disabled.
        assertFalse(billing.findViewById(R.id.billing_remove_ads).isEnabled());
        boolean checked = false;
        // Any purchase data the server checked that mentions the SKU counts; the keys are those
        // data strings.
        for (String data : GameServers.checkedPurchases.keySet()) {
            checked |= data.contains(BillingActivity.REMOVE_ADS_SKU);
        }
        assertTrue(checked);
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void aCheckAnsweredWithAnErrorPageIsRefusedAndTheAdsStay() throws Exception {
        InAppBillingService.getInstance().payForTest(app(), BillingActivity.REMOVE_ADS_SKU);
        // the payments server answers from a path it does not serve: a 404 page, not JSON
        HttpClient.PAYING_BASE_URL += "missing/";
        openBilling().findViewById(R.id.billing_remove_ads).performClick();
        waitFor("the refusal", toast(R.string.purchase_error));
        assertFalse(SecurePreferences.getADSCondition(app()));
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotMatchIsRefusedAndTheAdsStay() throws Exception {
        InAppBillingService.getInstance().payForTest(app(), BillingActivity.REMOVE_ADS_SKU);
        BillingActivity billing = openBilling();
        InAppBillingService.Purchase purchase = InAppBillingService.getInstance().buy(app(), BillingActivity.REMOVE_ADS_SKU);
        BinumbersProvider provider = BinumbersProvider.getInstance(app());
        // Registering billing as an observer routes the provider's answer to the billing screen,
        // which shows the toast awaited below.
        provider.addObserver(billing);
        // The signature stays from the real purchase while the data names another item, so the
        // signature no longer matches the data.
        provider.checkPurchase(purchase.signature, purchase.data.replace("remove_ads", "other_item"), 1, 0);
        waitFor("the refusal", toast(R.string.purchase_error));
        assertFalse(SecurePreferences.getADSCondition(app()));
        assertEquals(View.VISIBLE, banner().getVisibility());
    }
}
