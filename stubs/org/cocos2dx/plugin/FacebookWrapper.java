/*
 * Stand-in for Cocos2d-x's plugin-x Facebook bridge: Facebook's SDK is not part of this repo, so
 * these calls do nothing.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookWrapper {
    public static void onCreate(Activity activity) {
    }

    public static void onAcitivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }
}
