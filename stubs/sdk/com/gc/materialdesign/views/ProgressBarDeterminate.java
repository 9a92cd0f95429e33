/*
 * Stand-in for the ProgressBarDeterminate view of the Material Design library (com.gc.materialdesign),
 * which no registry serves: a horizontal progress bar with the members the app calls.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarDeterminate extends ProgressBar {

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
