// Stand-in for the Adjust SDK, which is served only as an AAR and needs its servers: it logs what it is given.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i("Adjust", "Ad revenue: source=" + adRevenue.source + " amount=" + adRevenue.revenue
                + " currency=" + adRevenue.currency + " network=" + adRevenue.adRevenueNetwork
                + " unit=" + adRevenue.adRevenueUnit + " placement=" + adRevenue.adRevenuePlacement);
    }
}
