/*
 * Stand-in for the Millennial Media ad SDK, which no registry serves: a banner view that asks for an
 * ad when told to; no ad arrives, so it stays empty.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MMAdView extends View implements MMAd {

    private MMRequest request;

    public MMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void setHeight(int height) {
        setMinimumHeight(height);
    }

    /**
     * Only logs; the Millennial SDK's getAd loads a banner over the network.
     */
    public void getAd() {
        Log.i(MMSDK.TAG, "banner ad requested" + (request == null ? " without a request" : "") + ": no ad available");
    }
}
