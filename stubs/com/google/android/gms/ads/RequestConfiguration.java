/*
 * Stand-in for Google Mobile Ads (not served here): the ad service is not rebuilt; this only lets
 * the game's ad code run.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
