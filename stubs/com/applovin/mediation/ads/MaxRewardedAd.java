// Stand-in for the ad service's SDK, which is served only as an AAR and needs its servers.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** One rewarded ad per unit id; ready from a load until it is shown, silent once destroyed. */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> ADS = new HashMap<>();

    private final String adUnitId;
    private final Context context;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean destroyed;

    private MaxRewardedAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return ADS.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, activity.getApplicationContext()));
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        ad = null;
        AdLoader.load(context, adUnitId, loaded -> report(() -> {
            ad = loaded;
            listener.onAdLoaded(loaded);
        }), error -> report(() -> listener.onAdLoadFailed(adUnitId, error)));
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Unlike the real SDK, which opens a full-screen ad and waits on the user, this stub shows
     * nothing and posts the displayed, revenue, reward and hidden callbacks back to back.
     */
    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            AdLoader.MAIN.post(() -> report(() -> listener.onAdDisplayFailed(null, new MaxError("Ad is not ready"))));
            return;
        }
        AdLoader.MAIN.post(() -> report(() -> listener.onAdDisplayed(shown)));
        AdLoader.MAIN.post(() -> report(() -> revenueListener.onAdRevenuePaid(shown)));
        AdLoader.MAIN.post(() -> report(() -> listener.onUserRewarded(shown, new MaxReward())));
        AdLoader.MAIN.post(() -> report(() -> listener.onAdHidden(shown)));
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        ADS.remove(adUnitId);
    }

    private void report(Runnable callback) {
        if (!destroyed) callback.run();
    }
}
