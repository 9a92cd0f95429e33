/*
 * Stand-in for the Millennial Media ad SDK, which no registry serves: lets the app's code run; no ad
 * ever arrives.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMSDK {

    static final String TAG = "MMSDK";

    public static void initialize(Context context) {
        Log.i(TAG, "initialized");
    }
}
