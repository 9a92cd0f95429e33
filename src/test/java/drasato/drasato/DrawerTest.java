/*
 * Checks every screen's navigation drawer by clicking each row in turn and classifying the
 * outcome. assertDrawer first confirms which item the screen marks as checked. It then clicks each
 * position through Screens.clickDrawerItem and compares the result. An activity class must match
 * the started component, and the market string must match the started data URI. Anything else, a
 * dialog title or null, requires that nothing started and that the latest dialog matches.
 * Positions marked NOT_AN_ENTRY are skipped.
 */
package drasato.drasato;

import static drasato.drasato.Screens.clickDrawerItem;
import static drasato.drasato.Screens.drawer;
import static drasato.drasato.Screens.lastStarted;
import static drasato.drasato.Screens.latestDialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each screen's drawer items, as that screen's listener maps their positions and identifiers. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static final String MARKET = "market://details?id=com.pdfme";
    /**
     * A unique object compared by identity, so it can never be confused with a title, a class or
     * null.
     */
    private static final Object NOT_AN_ENTRY = new Object();

    /** Clicks every item; each outcome is the screen started, the dialog shown, the store link, or null for nothing. */
    private static void assertDrawer(Class<? extends Activity> screen, String selected, Object... outcomes) throws Exception {
        Activity activity = Robolectric.setupActivity(screen);
        ListView list = drawer(activity).getListView();
        // The checked position includes header rows, so their count is subtracted before indexing
        // getDrawerItems; for example, checked row 3 with one header is item 2.
        int checked = list.getCheckedItemPosition() - list.getHeaderViewsCount();
        assertEquals(selected, ((PrimaryDrawerItem) drawer(activity).getDrawerItems().get(checked)).getName());
        // Empties the queue of intents started during setup, such as the first-run guide, so each
        // click's result is seen on its own.
        lastStarted(activity);
        for (int position = 0; position < outcomes.length; position++) {
            if (outcomes[position] == NOT_AN_ENTRY) {
                continue;
            }
            clickDrawerItem(activity, position);
            Intent started = lastStarted(activity);
            Object expected = outcomes[position];
            String at = screen.getSimpleName() + " item " + position;
            if (expected instanceof Class) {
                assertEquals(at, ((Class<?>) expected).getName(), started.getComponent().getClassName());
            } else if (MARKET.equals(expected)) {
                assertEquals(at, MARKET, started.getData().toString());
            } else {
                assertNull(at, started);
                assertEquals(at, expected, latestDialogTitle());
                // A shown dialog is dismissed so the next item's latestDialogTitle doesn't see it;
                // null means nothing was shown, so there is nothing to dismiss.
                if (expected != null) {
                    ShadowDialog.getLatestDialog().dismiss();
                }
            }
        }
    }

    @Test
    public void browserDrawer() throws Exception {
        // Outcomes are given by listener position. On the browser screen, 0 opens Overview, 1 is
        // the current screen and does nothing, and 5 is skipped.
        assertDrawer(MainActivity.class, "Browser", "Overview", null, LinkActivity.class, AdvancedActivity.class,
                AboutPage.class, NOT_AN_ENTRY, Help.class, "Give Feedback", MARKET);
    }

    @Test
    public void linkDrawer() throws Exception {
        // On the other screens, position 0 is skipped and every entry sits one place later than on
        // the browser screen; for example, Give Feedback is at 8 instead of 7.
        assertDrawer(LinkActivity.class, "Link/URL", NOT_AN_ENTRY, "Overview", MainActivity.class, null,
                AdvancedActivity.class, AboutPage.class, NOT_AN_ENTRY, Help.class, "Give Feedback", MARKET);
    }

    @Test
    public void advancedDrawer() throws Exception {
        assertDrawer(AdvancedActivity.class, "Advanced", NOT_AN_ENTRY, "Overview", MainActivity.class, LinkActivity.class,
                null, AboutPage.class, NOT_AN_ENTRY, Help.class, "Give Feedback", MARKET);
    }

    @Test
    public void aboutDrawer() throws Exception {
        assertDrawer(AboutPage.class, "About", NOT_AN_ENTRY, "Overview", MainActivity.class, LinkActivity.class,
                AdvancedActivity.class, null, NOT_AN_ENTRY, Help.class, "Give Feedback", MARKET);
    }

    @Test
    public void helpDrawer() throws Exception {
        // Unlike every other screen's own item, the Help item on the Help screen starts Help again
        // instead of doing nothing.
        assertDrawer(Help.class, "Help", NOT_AN_ENTRY, "Overview", MainActivity.class, LinkActivity.class,
                AdvancedActivity.class, AboutPage.class, NOT_AN_ENTRY, Help.class, "Give Feedback", MARKET);
    }
}
