// Stand-in for the ad service's SDK, which is served only as an AAR and needs its servers.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
