/*
 * Stand-in for the StartApp ad SDK, which no registry serves: lets the app's code run.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    /**
     * All arguments ignored; only logs.
     */
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "initialized");
    }
}
