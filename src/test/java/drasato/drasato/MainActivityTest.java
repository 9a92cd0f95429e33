/*
 * Checks the browser screen's start-up: the toolbar is set as the action bar, the drawer layout is
 * present, the WebView has loaded its first page, and the guide opens only on the first launch.
 * The second setupActivity runs within the same test, so whatever first-run flag the first launch
 * stored is still set and no guide starts.
 */
package drasato.drasato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsBrowserAndOpensGuideOnFirstRunOnly() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = (Toolbar) first.findViewById(R.id.app_bar);
        assertSame(toolbar, first.toolbar);
        assertNotNull(first.getSupportActionBar());
        assertNotNull(first.findViewById(R.id.drawer_layout));
        WebView web = (WebView) first.findViewById(R.id.browserweb);
        assertEquals("http://www.google.com", shadowOf(web).getLastLoadedUrl());
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(Guide.class.getName(), guide.getComponent().getClassName());

        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
