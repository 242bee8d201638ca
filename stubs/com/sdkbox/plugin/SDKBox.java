/*
 * Stand-in for the SDKBox plugin host: no SDKBox plugin is part of this repo, so the lifecycle
 * calls do nothing and no activity result or back press is consumed.
 */
package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Intent;

public class SDKBox {
    public static void init(Activity activity) {
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }
}
