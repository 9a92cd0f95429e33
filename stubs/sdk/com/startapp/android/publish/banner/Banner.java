/*
 * Stand-in for the StartApp ad SDK, which no registry serves: a banner view that shows and hides
 * itself; no ad arrives, so it stays empty.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only toggles visibility; StartApp's Banner loads ads itself.
     */
    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
