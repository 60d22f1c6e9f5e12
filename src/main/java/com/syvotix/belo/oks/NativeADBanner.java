/*
 * Keeps one banner ad view in a process-wide singleton and decides when it sits in a host
 * container. onCreated records the activity and container, then builds the banner and loads it
 * once. When the banner loads while isShowAD is set, it becomes the container's only child. The
 * static ShowAD and DestroyAD hop to the UI thread. DestroyAD hides the banner, starts a reload
 * and, while isReShow holds, schedules a re-show 50 seconds later. Attaching the banner cancels
 * that pending re-show.
 */
package com.syvotix.belo.oks;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.afdm.sortparking.vds.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class NativeADBanner {
    private static final String TAG = "NativeADBanner";
    /**
     * Gates the delayed re-show that DestroyAD schedules; it starts true and no code here
     * reassigns it.
     */
    private static boolean isReShow = true;
    /**
     * Built when the class loads, so the constructor's Handler is bound to the looper of whichever
     * thread first touches this class.
     */
    private static NativeADBanner nativeADBanner = new NativeADBanner();

    private Activity mActivity;
    private ViewGroup rootView;
    private ImageView imageViewCloseBanner;
    private Handler mHandler;

    private MaxAdView mAdview;



    private String unitID;
    /**
     * Decides whether a banner that finishes loading is attached: destroyAd clears it, while
     * onCreated and showAd set it again.
     */
    private boolean isShowAD;

    private NativeADBanner() {
        unitID = "YOUR_AD_UNIT_ID";
        isShowAD = true;
        mHandler = new Handler(Looper.myLooper());
    }

    public static NativeADBanner getInstance() {
        return nativeADBanner;
    }

    public static void ShowAD() {
        Log.d(TAG, "=====ShowAD=========");
        if(getInstance().mActivity != null){
            getInstance().mActivity.runOnUiThread(() -> getInstance().showAd());
        }
    }

    public static void DestroyAD() {
        Log.i(TAG, "DestroyAD: ");
        if(getInstance().mActivity != null){
            getInstance().mActivity.runOnUiThread(() -> {
                getInstance().destroyAd();
                // The banner is hidden and reloading before the re-show is queued, so the later
                // showAd finds an existing view and attaches it instead of creating one.
                if (isReShow)
                    getInstance().postDelayedStart();
            });
        }
    }


    /**
     * Must run before ShowAD or DestroyAD, which both do nothing while mActivity is null.
     */
    public void onCreated(Activity mContext, ViewGroup mViewGroup) {
        Log.i(TAG, "onCreated: ");
        mActivity = mContext;
        rootView = mViewGroup;
        isShowAD = true;
        createBannerAd();
    }


    public static boolean isPortrait(Context mContext) {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void createBannerAd() {
        Log.i(TAG, "createBannerAd: ");
        // These guards make creation happen at most once and never without an activity, so
        // repeated onCreated calls reuse the same view.
        if (mAdview != null) return;
        if(mActivity==null) return;
        mAdview = new MaxAdView(unitID, mActivity);

        // Portrait spans the parent's width; landscape uses the fixed banner_w dimension, and both
        // use the banner_height dimension.
        int width = isPortrait(mActivity) ? FrameLayout.LayoutParams.MATCH_PARENT : mActivity.getResources().getDimensionPixelSize(R.dimen.banner_w);
        int height = mActivity.getResources().getDimensionPixelSize(R.dimen.banner_height);

        mAdview.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        mAdview.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.i(TAG, "onAdExpanded: ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.i(TAG, "onAdCollapsed: ");

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i(TAG, "onAdLoaded: isShowAD " + isShowAD);
                // After destroyAd has cleared isShowAD, a finished load leaves the banner detached
                // until showAd sets the flag again.
                if (isShowAD)
                    showView(rootView, mAdview);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Each display reports its revenue, network, unit and placement to Adjust in USD.
                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
                adjustAdRevenue.setRevenue(ad.getRevenue(), "USD");
                adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
                adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
                adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
                Adjust.trackAdRevenue(adjustAdRevenue);
                Log.i(TAG, "onAdDisplayed: ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.i(TAG, "onAdHidden: ");

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.i(TAG, "onAdClicked: ");

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.i(TAG, "onAdLoadFailed: " + error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.i(TAG, "onAdDisplayFailed: ");
            }
        });
        // Auto-refresh stays off until the view is attached; showView turns it back on.
        stopAutoRefresh();
        mAdview.loadAd();


    }

    public void stopAutoRefresh(){
        if(mAdview!=null) mAdview.stopAutoRefresh();
    }
    public void startAutoRefresh(){
        if(mAdview!=null) mAdview.startAutoRefresh();
    }

    /**
     * 50000 ms is 50 s; showView's removeCallbacksAndMessages drops this post if the banner is
     * shown sooner.
     */
    private void postDelayedStart() {
        Log.i(TAG, "postDelayedStart: ");
        if(mActivity == null ) return;
        mHandler.postDelayed(() -> {
            showAd();
        }, 50000);
    }

    private void showAd() {
        Log.i(TAG, "showAd: ");
        isShowAD = true;
        // With no container or no view yet it falls back to loading, and onAdLoaded then attaches
        // the view because isShowAD is now true.
        if (!showView(rootView, mAdview)) loadAd();
    }

    /**
     * Returns true once parent, view and activity exist. The attach runs through runOnUiThread, at
     * once on the UI thread and otherwise later, so true does not mean the view is already in
     * place.
     */
    private boolean showView(ViewGroup parent, MaxAdView v) {
        Log.i(TAG, "showView: ");
        if (mActivity == null) {
            return false;
        }
        if (parent == null || v == null) return false;
        mActivity.runOnUiThread(() -> {
            if (this.imageViewCloseBanner != null)
                this.imageViewCloseBanner.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
            // Clearing the container first detaches the banner from its earlier attach, so addView
            // never receives a view that already has this parent, and the banner ends up as the
            // only child.
            rootView.removeAllViews();
            rootView.addView(v);
            startAutoRefresh();
            // cancel any pending delayed re-show
            mHandler.removeCallbacksAndMessages(null);
        });
        return true;
    }


    private void loadAd() {
        Log.i(TAG, "loadAd: ");
        if (mAdview == null) {
            createBannerAd();
        }
        mAdview.loadAd();
    }

    /**
     * The view is only hidden, not removed from the container. The reload that follows is not
     * attached, because isShowAD is now false.
     */
    private void destroyAd() {
        Log.i(TAG, "destroyAd: ");
        isShowAD = false;
        if (imageViewCloseBanner != null) {
            imageViewCloseBanner.setVisibility(View.INVISIBLE);
        }
        if (mAdview != null) {
            mAdview.stopAutoRefresh();
            mAdview.setVisibility(View.INVISIBLE);
        }
        loadAd();
    }

}
