/*
 * Shows the activity_guide layout and nothing else; the screen keeps no state and sets no
 * listeners of its own.
 */
package drasato.drasato;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * First-run guide that MainActivity.checkFirstRun opens once: how to use the app. Back leaves it.
 */
public class Guide extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
