// Stand-in for the ad service's SDK, which is served only as an AAR and needs its servers.
package com.applovin.mediation;

/** A loaded ad of the stand-in: it names its unit, earns nothing and has no placement. */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "Stand-in";
    }

    public String getPlacement() {
        return null;
    }

    public double getRevenue() {
        return 0;
    }
}
