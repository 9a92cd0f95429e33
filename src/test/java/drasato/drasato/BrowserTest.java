/*
 * Drives MainActivity's browser screen and uses reflection wherever the needed field or method is
 * not public. Each test sets up a fresh activity. It then dispatches real input (key events,
 * clicks, scroll notifications) or calls the WebView's installed clients directly. Next, it
 * advances the main looper's clock to run posted work. The checks read Robolectric's shadows for
 * the last loaded URL, reload and pause calls, toasts and log lines.
 */
package drasato.drasato;

import static drasato.drasato.Screens.awaitDialog;
import static drasato.drasato.Screens.drawer;
import static drasato.drasato.Screens.latestDialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.gc.materialdesign.views.ProgressBarDeterminate;
import com.google.android.gms.ads.AdRequest;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** The browser: address bar, progress, pull to refresh, Back, pause and resume, the folder toast and its interstitial ad. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void addressBarSearchesOrLoadsTheAddress() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        EditText bar = (EditText) activity.findViewById(R.id.browsertext);
        WebView web = (WebView) activity.findViewById(R.id.browserweb);
        bar.setText("pdf tools");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The expected URL keeps the raw space, so the typed words are appended to the search
        // query without encoding.
        assertEquals("http://www.google.com/search?q=pdf tools", shadowOf(web).getLastLoadedUrl());

        String[][] typedAndLoaded = {
                {"example.com", "http://example.com"},
                {"http://example.com/a", "http://example.com/a"},
                {"https://example.com", "https://example.com"}};
        for (String[] address : typedAndLoaded) {
            bar.setText(address[0]);
            activity.findViewById(R.id.pdfbutton).performClick();
            assertEquals(address[1], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void progressAndAddressBarFollowThePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView web = (WebView) activity.findViewById(R.id.browserweb);
        ProgressBarDeterminate progress = (ProgressBarDeterminate) activity.findViewById(R.id.progressBar);
        // Calling the registered chrome client directly feeds progress without a real page load. A
        // value of 40 shows the bar at 40, and 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        web.loadUrl("http://example.com/next");
        // The test fires onPageStarted itself because that callback is what copies the URL into
        // the address bar.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/next", null);
        assertEquals("http://example.com/next", ((EditText) activity.findViewById(R.id.browsertext)).getText().toString());
    }

    @Test
    public void pullRefreshesAfterFiveSecondsOnlyAtTheTop() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView web = (WebView) activity.findViewById(R.id.browserweb);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field, since
        // the layout offers no public way to fire onRefresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(swipe.isRefreshing());
        // Advancing 4900 ms and then 200 ms brackets a 5000 ms delay: there is no reload just
        // before it, and exactly one reload just after it, with the spinner cleared at the same
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, shadowOf(web).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertFalse(swipe.isRefreshing());

        // dispatchOnScrollChanged is not public, so it is invoked reflectively to notify the
        // scroll listener after scrollTo. The swipe is disabled at scroll 300 and enabled again
        // only back at the top (0).
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        web.scrollTo(0, 300);
        scrolled.invoke(swipe.getViewTreeObserver());
        assertFalse(swipe.isEnabled());
        web.scrollTo(0, 0);
        scrolled.invoke(swipe.getViewTreeObserver());
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void backClosesTheDrawerElseAsksToExit() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Drawer drawer = drawer(activity);
        drawer.getDrawerLayout().openDrawer(drawer.getSlider(), false);
        assertTrue(drawer.isDrawerOpen());
        activity.onBackPressed();
        // Each pass advances the clock 50 ms and draws the window once, for up to 40 passes (2 s),
        // so the closing slide can complete. A closed drawer ends the loop early.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40 && drawer.isDrawerOpen(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen());
        // With the drawer open, the first Back only closes it and shows no dialog.
        assertNull(latestDialogTitle());

        activity.onBackPressed();
        // Back with the drawer closed shows the exit dialog; its negative button dismisses the
        // dialog and leaves the activity running.
        awaitDialog("Exit Application?").getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(latestDialogTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webViewPausesAndResumesWithTheScreen() throws Exception {
        // The activity is only created and started, not resumed, so the test can see that
        // WebView.onResume has not been called yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        WebView web = (WebView) controller.get().findViewById(R.id.browserweb);
        assertFalse(shadowOf(web).wasOnResumeCalled());
        controller.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
        assertFalse(shadowOf(web).wasOnPauseCalled());
        controller.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled());

        // onFolderSelection toasts the path and leaves the activity's timer thread running. The
        // test keeps that thread so it can check that the thread has ended within 5 s after stop
        // and destroy.
        controller.get().onFolderSelection(new File("/sdcard/PDF Me"));
        assertEquals("/sdcard/PDF Me", ShadowToast.getTextOfLatestToast());
        Thread adTimer = controller.get().timer;
        assertTrue(adTimer.isAlive());
        controller.stop().destroy();
        adTimer.join(5000);
        assertFalse(adTimer.isAlive());
    }

    @Test
    public void interstitialFallsBackToMillennialOnNoFill() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // displayData is not public and is invoked reflectively once; the interstitial's listener
        // is read only afterwards.
        Method tick = MainActivity.class.getDeclaredMethod("displayData");
        tick.setAccessible(true);
        tick.invoke(activity);
        // Clearing the log first means only lines from the two failure calls are seen. A network
        // error logs nothing under MMSDK, while a no-fill error leads to an interstitial request
        // logged there.
        ShadowLog.clear();
        activity.mInterstitialAd.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertTrue(ShadowLog.getLogsForTag("MMSDK").isEmpty());
        activity.mInterstitialAd.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertTrue(ShadowLog.getLogsForTag("MMSDK").get(0).msg.startsWith("interstitial ad requested"));
    }
}
