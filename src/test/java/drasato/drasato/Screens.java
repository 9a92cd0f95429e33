/*
 * Helpers shared by the tests for polling the main looper, reading the latest dialog or snackbar,
 * finding new PDFs, and reaching each screen's drawer. idleUntil is the common wait: it alternates
 * a short sleep with draining the main looper until a condition holds. This lets work running on
 * other threads post its results. The drawer helpers read a field named result by reflection, so
 * every screen passed to them must declare that field.
 */
package drasato.drasato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.Drawer;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting on the main looper, the screens' drawer, dialogs and started intents. */
final class Screens {

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of 50 ms, about 20 s, before failing. The condition is checked
        // once more after the loop, so a success in the last round still passes.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a MaterialDialog that is still showing counts; a dismissed dialog or a snackbar
        // yields null.
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? ((MaterialDialog) dialog).getTitleView().getText().toString() : null;
    }

    static MaterialDialog awaitDialog(String title) throws InterruptedException {
        idleUntil(() -> title.equals(latestDialogTitle()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The text of the latest SnackBar, or null when the latest dialog is something else. */
    static String snackText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any latest dialog that isn't a MaterialDialog is read as the snackbar, whose content
        // view's first child supplies the text.
        if (dialog == null || dialog instanceof MaterialDialog) {
            return null;
        }
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) content).getText().toString();
    }

    /** The names in the folder where the app saves its PDFs. */
    static List<String> pdfNames() {
        String[] names = new File("/sdcard/PDF Me").list();
        // File.list returns null when the folder does not exist yet, which is read here as no
        // names.
        return names == null ? new ArrayList<>() : Arrays.asList(names);
    }

    /** The files that came into the PDF folder since the names in before were listed. */
    static List<File> pdfsSince(List<String> before) {
        List<File> added = new ArrayList<>();
        for (String name : pdfNames()) {
            // Files are compared by name only, so a file rewritten under a name that already
            // existed is not counted as new.
            if (!before.contains(name)) {
                added.add(new File("/sdcard/PDF Me", name));
            }
        }
        return added;
    }

    static Drawer drawer(Activity activity) throws Exception {
        // getDeclaredField looks only at the runtime class, so result must be declared by the
        // screen class itself, not inherited.
        Field field = activity.getClass().getDeclaredField("result");
        field.setAccessible(true);
        return (Drawer) field.get(activity);
    }

    /** Clicks the drawer item at the position that the screen's listener sees. */
    static void clickDrawerItem(Activity activity, int position) throws Exception {
        ListView list = drawer(activity).getListView();
        // Header rows come first in the ListView, so the listener's position is shifted by their
        // count. The row's view is built from the adapter, so the click carries a real view.
        int row = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        // Idling after the click runs whatever the click posted, such as starting a screen or
        // showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity intent that the screen started, skipping the first-run guide. */
    static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Each getNextStartedActivity call removes one intent, so the loop drains the queue and
        // returns the most recent one, or null if there was none.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }
}
