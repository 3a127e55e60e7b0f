/*
 * Stand-in for Google Mobile Ads' AdRequest (Play services, not served by any registry here):
 * the request the banner loads; no ad server is reached, so it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
