package com.afdm.sortparking.vds;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.syvotix.belo.oks.NativeADBanner;
import com.syvotix.belo.oks.RewardAD;

/**
 * Shows the bundled page and hands the page's WebView and the banner container to the ad helpers.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView webView = findViewById(R.id.web_view);
        FrameLayout container = findViewById(R.id.banner_container);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AdBridge(), "Android");
        webView.loadUrl("file:///android_asset/index.html");
        NativeADBanner.getInstance().onCreated(this, container);
        RewardAD.getInstance().onCreated(this, webView);
    }

    /** The page's calls; each entry point hops onto the UI thread itself. */
    static class AdBridge {
        @JavascriptInterface
        public void showBanner() {
            NativeADBanner.ShowAD();
        }

        @JavascriptInterface
        public void hideBanner() {
            NativeADBanner.DestroyAD();
        }

        @JavascriptInterface
        public void watchAd() {
            RewardAD.ShowAD();
        }

        @JavascriptInterface
        public void destroyRewardedAd() {
            RewardAD.DestroyAd();
        }
    }
}
