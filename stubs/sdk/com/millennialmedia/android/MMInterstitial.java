/*
 * Stand-in for the Millennial Media ad SDK, which no registry serves: an interstitial that asks for an
 * ad when fetched; no ad arrives, so its listener is never called and nothing is displayed.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMInterstitial implements MMAd {

    private String apid;

    public MMInterstitial(Context context) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    /**
     * Ignored here; the SDK reports fetch results to this listener.
     */
    public void setListener(RequestListener listener) {
    }

    public void fetch() {
        Log.i(MMSDK.TAG, "interstitial ad requested for " + apid + ": no ad available");
    }

    public void display() {
    }
}
