/*
 * Stand-in for the SnackBar widget of the Material Design library (com.gc.materialdesign), which no
 * registry serves: a dialog at the bottom of the screen that shows its text to the user.
 */
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

public class SnackBar extends Dialog {

    /**
     * The library's SnackBar hides itself after a timer; this one stays until dismissed.
     */
    public SnackBar(Activity activity, String text) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setBackgroundColor(Color.DKGRAY);
        message.setPadding(48, 36, 48, 36);
        setContentView(message);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
