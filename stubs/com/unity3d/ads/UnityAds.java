/*
 * Stand-in for Unity Ads: Unity's ad service is not rebuilt; initialize only logs.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
    public static boolean isSupported() {
        return true;
    }

    public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
        Log.i("UnityAds", "initialize " + gameId);
    }
}
