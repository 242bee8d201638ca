/*
 * Stand-in for Google Mobile Ads (not served here): the ad service is not rebuilt; this only lets
 * the game's ad code run.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
