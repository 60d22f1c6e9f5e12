// Stand-in for the ad service's SDK, which is served only as an AAR and needs its servers.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.function.Consumer;

/** Answers a load later on the main looper: an ad for the unit, or a failure while offline. */
final class AdLoader {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdLoader() {
    }

    static void load(Context context, String adUnitId, Consumer<MaxAd> loaded, Consumer<MaxError> failed) {
        MAIN.post(() -> {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                loaded.accept(new MaxAd(adUnitId));
            } else {
                failed.accept(new MaxError("No network connection"));
            }
        });
    }
}
