// Stand-in for the ad service's SDK, which is served only as an AAR and needs its servers.
package com.applovin.mediation;

public class MaxReward {
}
