/*
 * Stand-in for the Play Store's in-app billing (a billing service, not rebuilt here): every item answers
 * unpaid; only a test's own call to payForTest makes an item paid. A paid purchase carries its data
 * (item, package, time) and a signature computed from that data.
 */
package com.android.vending.billing;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class InAppBillingService {
    private static final String SIGNING_KEY = "play-store-stand-in";

    private static volatile InAppBillingService uniqueInstance;

    private static final String PAID_ITEMS = "play_store_stand_in";

    public static synchronized InAppBillingService getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new InAppBillingService();
        }
        return uniqueInstance;
    }

    // the Play Store keeps the items this device has paid for
    public synchronized void payForTest(Context context, String sku) {
        context.getSharedPreferences(PAID_ITEMS, Context.MODE_PRIVATE).edit().putBoolean(sku, true).commit();
    }

    public synchronized Purchase buy(Context context, String sku) throws Exception {
        if (!context.getSharedPreferences(PAID_ITEMS, Context.MODE_PRIVATE).getBoolean(sku, false)) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("productId", sku);
        data.put("packageName", context.getPackageName());
        data.put("purchaseTime", System.currentTimeMillis());
        String json = data.toString();
        return new Purchase(json, sign(json));
    }

    public static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNING_KEY.getBytes("UTF-8"), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static class Purchase {
        public final String data;
        public final String signature;

        Purchase(String data, String signature) {
            this.data = data;
            this.signature = signature;
        }
    }
}
