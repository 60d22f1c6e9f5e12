// Stand-in for the ad service's SDK, which is served only as an AAR and needs its servers.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/** A banner view: it loads an ad for its unit and reports the ad displayed each time it is attached. */
public class MaxAdView extends View {
    private static final long REFRESH_MILLIS = 30000;

    private final String adUnitId;
    private final Runnable refresh = this::refresh;
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdLoader.load(getContext().getApplicationContext(), adUnitId, loaded -> {
            ad = loaded;
            listener.onAdLoaded(loaded);
        }, error -> listener.onAdLoadFailed(adUnitId, error));
    }

    public void startAutoRefresh() {
        stopAutoRefresh();
        AdLoader.MAIN.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        AdLoader.MAIN.removeCallbacks(refresh);
    }

    private void refresh() {
        loadAd();
        AdLoader.MAIN.postDelayed(refresh, REFRESH_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) listener.onAdDisplayed(ad);
    }
}
