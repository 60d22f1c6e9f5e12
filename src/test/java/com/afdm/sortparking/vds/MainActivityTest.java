/*
 * Robolectric tests that drive MainActivity through its JavaScript bridge and check the outcome
 * three ways: the banner container's children, the last JavaScript the WebView shadow evaluated,
 * and counts of log lines. Each test first swaps in fresh helper singletons by reflection, then
 * calls start() to build the activity, then advances the main looper with idle() or idleFor(),
 * because the stub loader answers every load by posting to that looper. Offline cases clear the
 * active network before start() so the first loads already fail.
 */
package com.afdm.sortparking.vds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.applovin.mediation.ads.MaxAdView;
import com.syvotix.belo.oks.NativeADBanner;
import com.syvotix.belo.oks.RewardAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The scripts the page is expected to have evaluated last after a rewarded ad pays out
     * (SUCCESS) or cannot be shown (FAIL).
     */
    private static final String SUCCESS = "javascript:showAlert('success')";
    private static final String FAIL = "javascript:showAlert('fail')";

    private ConnectivityManager connectivity;
    private NetworkInfo online;
    private MainActivity activity;
    private ViewGroup container;
    private WebView webView;
    private ShadowWebView page;
    private MainActivity.AdBridge bridge;

    /** The helpers are process-wide singletons: each test gets new ones. */
    @Before
    public void freshHelpers() throws Exception {
        renew(NativeADBanner.class, "nativeADBanner");
        renew(RewardAD.class, "rewardAD");
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is saved before any test clears it, so
        // failedLoadIsRetriedAfterItsDelay can restore it mid-test.
        online = connectivity.getActiveNetworkInfo();
    }

    /**
     * Replaces the static field with a new instance made through the private no-argument
     * constructor; passing null to set works only because the field is static, and a missing
     * constructor or field fails setup with a reflection exception.
     */
    private static void renew(Class<?> helper, String field) throws Exception {
        Constructor<?> constructor = helper.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = helper.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        container = activity.findViewById(R.id.banner_container);
        webView = activity.findViewById(R.id.web_view);
        page = shadowOf(webView);
        // The bridge is taken from the shadow under the name onCreate registered, so its methods
        // run directly on the test thread, not from page script.
        bridge = (MainActivity.AdBridge) page.getJavascriptInterface("Android");
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserting exactly one MaxAdView child also checks that hiding and showing never add a second
     * banner view.
     */
    private View banner() {
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        return container.getChildAt(0);
    }

    /**
     * ShadowLog keeps every entry of the test, so counts only grow; tests compare a count taken
     * before an action with one taken after.
     */
    private static long logs(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    private void offline() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void startShowsPageAndLoadsBanner() {
        start();
        assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void showBannerAttachesAtOnceAndCancelsReShow() {
        start();
        idle();
        bridge.hideBanner();
        idle();
        bridge.showBanner();
        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.banner_height),
                banner.getLayoutParams().height);
        long loads = logs("NativeADBanner", "onAdLoaded");
        // 50000 ms spans at least one 30000 ms refresh period of the stub banner, so a new load
        // must appear, while a single showAd line shows the pending re-show was cancelled.
        idleFor(50000);
        assertEquals("no re-show", 1, logs("NativeADBanner", "showAd"));
        assertTrue("auto-refresh reloads", logs("NativeADBanner", "onAdLoaded") > loads);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBannerTakesBannerWidth() {
        start();
        idle();
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.banner_w),
                banner().getLayoutParams().width);
    }

    @Test
    public void hideBannerPreloadsAndReShowsAfter50Seconds() {
        start();
        idle();
        bridge.hideBanner();
        long loads = logs("NativeADBanner", "onAdLoaded");
        // At 49999 ms the banner is still hidden and exactly one load (the preload) has happened,
        // so no auto-refresh ran; the next millisecond reaches 50000 and the banner returns.
        idleFor(49999);
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertEquals("preloaded once, no refresh", loads + 1, logs("NativeADBanner", "onAdLoaded"));
        idleFor(1);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void watchAdRewardsAndLoadsTheNext() {
        start();
        idle();
        bridge.watchAd();
        idle();
        assertEquals(SUCCESS, page.getLastEvaluatedJavascript());
        // The stub clears its ad on showAd, so this second success needs a load made after the
        // first ad was shown.
        bridge.watchAd();
        idle();
        assertEquals(SUCCESS, page.getLastEvaluatedJavascript());
    }

    @Test
    public void watchAdOfflineFailsAtOnce() {
        offline();
        start();
        idle();
        bridge.watchAd();
        idle();
        assertEquals(FAIL, page.getLastEvaluatedJavascript());
    }

    @Test
    public void failedLoadIsRetriedAfterItsDelay() {
        offline();
        start();
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The retry is due at 2000 ms: nothing is loaded at 1999 ms and exactly one load is logged
        // at 2000 ms.
        idleFor(1999);
        assertEquals(0, logs("RewardAD", "=====onAdLoaded"));
        idleFor(1);
        assertEquals(1, logs("RewardAD", "=====onAdLoaded"));
    }

    @Test
    public void destroyRewardedAdStopsTheShowingAd() {
        start();
        idle();
        bridge.watchAd();
        // Destroying before idle() means the callbacks showAd posted run only after the ad is
        // marked destroyed and are dropped, so no script is evaluated.
        bridge.destroyRewardedAd();
        idle();
        assertNull(page.getLastEvaluatedJavascript());
        bridge.watchAd();
        idle();
        bridge.watchAd();
        idle();
        assertEquals("a new ad loads after the destroy", SUCCESS, page.getLastEvaluatedJavascript());
    }

    @Test
    public void displayedBannerAndPaidRewardReportRevenue() {
        start();
        idle();
        // The expected line is built from what the stub ad returns: zero revenue, a fixed network
        // name and a null placement.
        String report = "Ad revenue: source=applovin_max_sdk amount=0.0 currency=USD network=Stand-in"
                + " unit=YOUR_AD_UNIT_ID placement=null";
        // One report after start, from the banner being displayed when attached; the second comes
        // from the rewarded ad's revenue callback.
        assertEquals(1, logs("Adjust", report));
        bridge.watchAd();
        idle();
        assertEquals(2, logs("Adjust", report));
    }
}
