// Stand-in for the ad service's SDK, which is served only as an AAR and needs its servers.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
