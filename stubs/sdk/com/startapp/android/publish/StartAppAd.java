/*
 * Stand-in for the StartApp ad SDK, which no registry serves: an interstitial ad that never arrives.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }
}
