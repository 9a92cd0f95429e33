/*
 * Robolectric tests that drive AdvancedActivity, AboutPage, Help and LinkActivity and check what
 * they leave behind: the intents they start, the latest toast, the log lines and the visibility of
 * their ad views. Each test builds its own activity with Robolectric.setupActivity, so no state
 * carries from one test to the next. The statically imported Screens helpers clickDrawerItem and
 * lastStarted do the drawer clicks and read back started intents. Ad fallback is seen through the
 * "MMSDK" log tag that the Millennial stub's MMAdView.getAd writes, and through the StartApp
 * banner's visibility.
 */
package drasato.drasato;

import static drasato.drasato.Screens.clickDrawerItem;
import static drasato.drasato.Screens.lastStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;

/** Rate & Review, About, Help and the screens' banner ads. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void rateFallsBackToTheStorePageThenToasts() throws Exception {
        AdvancedActivity activity = Robolectric.setupActivity(AdvancedActivity.class);
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, so this first click finds no handler anywhere and must
        // end in the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Both clicks hit drawer position 9, so the resolver added between them is the only thing
        // that changes the outcome.
        clickDrawerItem(activity, 9);
        assertEquals("Could not open Google Play, please install the market app.", ShadowToast.getTextOfLatestToast());

        // This must equal the app's web URI exactly, because addResolveInfoForIntent matches this
        // action and data only; any other intent still fails to resolve.
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.pdfme");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // Now the store page resolves, so the click must start it instead of toasting again.
        clickDrawerItem(activity, 9);
        assertEquals(page, lastStarted(activity).getData());
    }

    @Test
    public void aboutOpensProfilesAndGoesBackToTheBrowser() {
        AboutPage about = Robolectric.setupActivity(AboutPage.class);
        // Passing null as the clicked View works only while these handlers never read their
        // argument.
        about.followclick(null);
        assertEquals("http://profile.example/twitter", lastStarted(about).getDataString());
        about.googleclick(null);
        assertEquals("https://profile.example/googleplus", lastStarted(about).getDataString());
        about.friendclick(null);
        assertEquals("https://profile.example/facebook", lastStarted(about).getDataString());

        // Settings must be reported as handled (true) while starting no activity.
        assertTrue(about.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        assertNull(lastStarted(about));
        // Back must start MainActivity by explicit component, which the class name check below
        // confirms.
        about.onBackPressed();
        assertEquals(MainActivity.class.getName(), lastStarted(about).getComponent().getClassName());
        // Up navigates to the manifest's parent; Robolectric leaves Activity.navigateUpTo itself undone.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(about).getComponent().getClassName());
    }

    @Test
    public void helpPlaysTheIntroWithControlsAndGoesBack() throws Exception {
        Help help = Robolectric.setupActivity(Help.class);
        VideoView video = (VideoView) help.findViewById(R.id.share);
        // The URI is built from the package name com.pdfme and the raw resource id, so renaming
        // the package or the resource breaks this check.
        assertEquals("android.resource://com.pdfme/" + R.raw.link, shadowOf(video).getVideoURIString());
        // START is the shadow state left by start(), so this proves playback began rather than
        // only having a URI set.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // VideoView offers no getter for its controller, so the private framework field is read by
        // reflection; it is non-null only once setMediaController has been called.
        Field controller = VideoView.class.getDeclaredField("mMediaController");
        controller.setAccessible(true);
        assertNotNull(controller.get(video));
        help.onBackPressed();
        assertEquals(MainActivity.class.getName(), lastStarted(help).getComponent().getClassName());
    }

    @Test
    public void bannersFallBackOnNoFill() {
        // Each of these three screens must fall back to a Millennial banner request on no-fill
        // only.
        for (Class<? extends Activity> screen : new Class[] {LinkActivity.class, AdvancedActivity.class, AboutPage.class}) {
            AdView admob = (AdView) Robolectric.setupActivity(screen).findViewById(R.id.adView);
            // Clearing here drops whatever setup logged, so get(0) below is the first MMSDK line
            // written by the listener calls.
            ShadowLog.clear();
            admob.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            // A network error must not trigger the Millennial fallback.
            assertTrue(ShadowLog.getLogsForTag("MMSDK").isEmpty());
            admob.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            // The prefix is the text MMAdView.getAd logs; the screen name labels which activity
            // failed.
            assertTrue(screen.getName(), ShadowLog.getLogsForTag("MMSDK").get(0).msg.startsWith("banner ad requested"));
        }

        // Help falls back to the StartApp banner instead of a Millennial request.
        Help help = Robolectric.setupActivity(Help.class);
        AdView admob = (AdView) help.findViewById(R.id.adView);
        View startApp = help.findViewById(R.id.startAppBanner);
        admob.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.VISIBLE, startApp.getVisibility());
        admob.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // A later network error hides the banner again, so it shows only while the last failure
        // was no-fill.
        assertEquals(View.GONE, startApp.getVisibility());
        // Neither failure may close the screen.
        assertFalse(help.isFinishing());
    }
}
