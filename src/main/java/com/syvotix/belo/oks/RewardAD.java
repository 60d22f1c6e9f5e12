/*
 * Wraps one rewarded ad and reports its outcome to a WebView by calling the page's showAlert with
 * "success" or "fail". onCreated stores the activity and web view, then creates the ad and starts
 * the first load. The listener keeps isLoading and isShowing current, so loadAd never starts a
 * second load while one is running or an ad is on screen. Failed loads retry with growing delays,
 * and hidden or failed displays trigger a reload. ShowAD reports "fail" at once when no activity
 * has been registered.
 */
package com.syvotix.belo.oks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

public class RewardAD {
    private static String TAG = "RewardAD";
    /**
     * Shared instance behind getInstance; the static ShowAD and DestroyAd act only on this object.
     */
    private static RewardAD rewardAD = new RewardAD();

    private Activity mActivity;
    private WebView webView;
    private MaxRewardedAd rewardedAd;
    private String unitID;
    private boolean isShowing;
    private boolean isLoading;
    /**
     * When set, a finished load shows the ad straight away; DestroyAd and destroyAd clear it.
     */
    private boolean canShowAd;
    /**
     * Counts consecutive load failures and sets the retry delay; onAdLoaded resets it.
     */
    private int retryAttempt;

    public RewardAD() {
        unitID = "YOUR_AD_UNIT_ID";
    }

    public static RewardAD getInstance() {
        return rewardAD;
    }

    public static void ShowAD() {
        Log.d(TAG, "=====ShowAD=========");
        if (getInstance().mActivity != null) {
            getInstance().mActivity.runOnUiThread(() -> getInstance().ShowAd());
        } else {
            getInstance().onAdResult("fail");
        }
    }

    public static void DestroyAd() {
        Log.i(TAG, "DestroyAd: ");
        if (getInstance().mActivity != null) {
            getInstance().mActivity.runOnUiThread(() -> {
                getInstance().canShowAd = false;
                getInstance().destroyAd();
            });
        }
    }

    public void onCreated(Activity mContext, WebView web) {
        mActivity = mContext;
        webView = web;
        createRewardedAd();
    }

    private void createRewardedAd() {
        if (rewardedAd != null) return;
        if (mActivity == null) return;
        Log.i(TAG, "createRewardedAd: ");
        rewardedAd = MaxRewardedAd.getInstance(unitID, mActivity);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
                adjustAdRevenue.setRevenue(maxAd.getRevenue(), "USD");
                adjustAdRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
                adjustAdRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
                adjustAdRevenue.setAdRevenuePlacement(maxAd.getPlacement());
                Adjust.trackAdRevenue(adjustAdRevenue);
            }
        });

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d(TAG, "=====onAdLoaded=========");
                // Resetting here makes the next failure start the backoff again at 2 s.
                retryAttempt = 0;
                isLoading = false;
                if(canShowAd)
                  ShowAd();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.d(TAG, "=====onAdLoadFailed=========");
                isLoading = false;
                retryAttempt++;
                // exponential backoff, capped at 64 seconds
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                new Handler().postDelayed(() -> loadAd(), delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.d(TAG, "=====onAdDisplayFailed=========");
                // The page hears "fail" first. isShowing is then cleared so that loadAd is not
                // blocked.
                onAdResult("fail");
                isShowing = false;
                loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Log.d(TAG, "=====onAdDisplayed=========");
                isShowing = true;
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Log.d(TAG, "=====onAdClicked=========");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Log.d(TAG, "=====onAdHidden=========");
                // isShowing is cleared before loadAd, because loadAd skips any load while an ad
                // counts as showing.
                isShowing = false;
                loadAd();
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                Log.d(TAG, "=====onUserRewarded=========");
                // Only the reward callback sends "success"; an ad closed without a reward sends
                // the page nothing.
                onAdResult("success");
            }
        });
        loadAd();
        Log.d(TAG, "createRewardedAd: ========");
    }

    public void ShowAd() {
        Log.i(TAG, "showAd: ");
        if (rewardedAd == null) {
            createRewardedAd();
        }
        // When no ad is ready the page gets "fail" and a load is requested, so the page has to ask
        // again later.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
            // Set straight after showAd, before onAdDisplayed, so no load starts while the ad
            // opens.
            isShowing = true;
        } else {
            onAdResult("fail");
            loadAd();
        }
    }


    private void loadAd() {
        Log.i(TAG, "loadAd: isShowing= " + isShowing + " isLoading= " + isLoading);
        if (rewardedAd == null) createRewardedAd();
        // A load starts only when the ad exists and nothing is showing or loading. isLoading stays
        // set until the SDK reports the load as done or failed.
        if (rewardedAd !=null && !isShowing && !isLoading) {
            rewardedAd.loadAd();
            isLoading = true;
        }

    }

    private void onAdResult(String msg) {
        Log.i(TAG, "onAdResult: msg= " + msg);
        // Posted to the main looper because WebView calls such as evaluateJavascript must run on
        // the UI thread. msg is placed inside single quotes in the script, and only the fixed
        // words "success" and "fail" are passed here.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (webView != null)
                webView.evaluateJavascript("javascript:showAlert('" + msg + "')", null);
        });
    }

    public void destroyAd() {
        Log.i(TAG, "destroyAd: ");
        // canShowAd is cleared whether or not the ad object is destroyed.
        canShowAd = false;
        if (rewardedAd != null) {
            // The ad object is destroyed only while isShowing is set. The reference is then cleared
            // so that the next ShowAd or loadAd creates and loads a new one.
            if (isShowing) {
                rewardedAd.destroy();
                rewardedAd = null;
                isShowing = false;
            }
        }
    }
}
