/*
 * Stand-in for Google Mobile Ads' banner view (Play services, not served by any registry here):
 * a plain View that keeps the request it was asked to load; no ad server is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    public boolean isLoading() {
        return request != null && !paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        request = null;
    }
}
