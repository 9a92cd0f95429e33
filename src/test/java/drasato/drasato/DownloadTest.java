/*
 * Exercises each path that turns a web page into a saved PDF, end to end against two local HTTP
 * servers. One is ConversionServer; the other is a JDK HttpServer serving an article page that
 * echoes its raw query. Before each test, the PDF folder's names are recorded, so that saved()
 * finds exactly the files a test added and stop() deletes them afterwards. Tests trigger a
 * download from a screen and wait on the main looper for the completed dialog or the failed
 * snackbar. They then read the saved PDF back with PDFBox to check its text.
 */
package drasato.drasato;

import static drasato.drasato.Screens.awaitDialog;
import static drasato.drasato.Screens.idleUntil;
import static drasato.drasato.Screens.lastStarted;
import static drasato.drasato.Screens.snackText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import drasato.stubs.ConversionServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The PDF downloads: browser button, share, Link/URL and Advanced screens, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private ConversionServer conversion;
    private HttpServer site;
    private String page;
    private List<String> before;

    @Before
    public void serve() throws Exception {
        conversion = ConversionServer.start();
        // Port 0 lets the system choose a free port; the actual port is read back when page is
        // built, so the tests don't depend on a fixed port being free.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/article", exchange -> {
            byte[] body = ("<html><head><title>Served Article</title></head><body><p>Text from the served page.</p><p>Query "
                    + exchange.getRequestURI().getRawQuery() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        page = "http://localhost:" + site.getAddress().getPort() + "/article";
        // The names are recorded after the servers start and before any screen exists, so files
        // from earlier runs or other tests are left out.
        before = Screens.pdfNames();
    }

    @After
    public void stop() {
        conversion.stop();
        site.stop(0);
        // Only files that are new since the names were recorded are deleted, which leaves existing
        // PDFs in place.
        for (File pdf : saved()) {
            pdf.delete();
        }
    }

    /** The files that this test's downloads added to the PDF Me folder. */
    private List<File> saved() {
        return Screens.pdfsSince(before);
    }

    private String savedText() throws Exception {
        // Exactly one new file is required first, so a missing or duplicated download fails here
        // rather than reading the wrong PDF.
        assertEquals(1, saved().size());
        try (PDDocument pdf = Loader.loadPDF(saved().get(0))) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    /** Opens the served page in the browser and presses the PDF button. */
    private MainActivity browserDownload() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((WebView) activity.findViewById(R.id.browserweb)).loadUrl(page);
        ((EditText) activity.findViewById(R.id.browsertext)).setText(page);
        activity.findViewById(R.id.fab).performClick();
        return activity;
    }

    @Test
    public void browserButtonSavesPageVibratesAndOpensPdf() throws Exception {
        MainActivity activity = browserDownload();
        MaterialDialog done = awaitDialog("Download Completed");
        String text = savedText();
        assertTrue(text, text.contains("Served Article") && text.contains("Text from the served page."));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator shadow records the last requested duration; 300 means the completion
        // vibrated.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // This drains the started-intent queue, which holds the first-run guide, so the next
        // lastStarted returns only what the Open button started.
        lastStarted(activity);
        done.getActionButton(DialogAction.POSITIVE).performClick();
        Intent open = lastStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(Uri.fromFile(saved().get(0)), open.getData());
    }

    @Test
    public void secondDownloadKeepsTheFirstPdf() throws Exception {
        MainActivity activity = browserDownload();
        awaitDialog("Download Completed").dismiss();
        Thread.sleep(1000);
        activity.findViewById(R.id.fab).performClick();
        awaitDialog("Download Completed");
        // After a one-second wait, a second download must add a second file rather than replace
        // the first, so two new names appear.
        assertEquals(2, saved().size());
    }

    @Test
    public void openWithoutViewerToasts() throws Exception {
        MainActivity activity = browserDownload();
        MaterialDialog done = awaitDialog("Download Completed");
        savedText();

        // checkActivities(true) makes startActivity fail when no activity resolves the intent,
        // which is how the no-viewer toast is reached.
        shadowOf(activity.getApplication()).checkActivities(true);
        done.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("No Application available to view pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedLinkIsSavedAsPdf() throws Exception {
        // The shared text carries a query with two parameters, and the later assertion checks that
        // both survive into the PDF.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, page + "?part=1&lang=en");
        Robolectric.buildActivity(MainActivity.class, share).setup();
        awaitDialog("Download Completed");
        String text = savedText();
        assertTrue(text, text.contains("Text from the served page.") && text.contains("Query part=1&lang=en"));
    }

    @Test
    public void linkScreenSavesPdf() throws Exception {
        LinkActivity activity = Robolectric.setupActivity(LinkActivity.class);
        ((com.rey.material.widget.EditText) activity.findViewById(R.id.urltext)).setText(page);
        activity.pdfclick(null);
        awaitDialog("Download Completed");
        assertTrue(savedText().contains("Text from the served page."));
    }

    @Test
    public void failedConversionIsReportedNotCompleted() throws Exception {
        String missing = page.replace("/article", "/missing");
        LinkActivity link = Robolectric.setupActivity(LinkActivity.class);
        ((com.rey.material.widget.EditText) link.findViewById(R.id.urltext)).setText(missing);
        link.pdfclick(null);
        // No context on the site serves /missing, so the conversion fails, and the failure
        // surfaces as a snackbar rather than the completed dialog.
        idleUntil(() -> "Download Failed".equals(snackText()));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((WebView) main.findViewById(R.id.browserweb)).loadUrl(missing);
        ((EditText) main.findViewById(R.id.browsertext)).setText(missing);
        main.findViewById(R.id.fab).performClick();
        idleUntil(() -> "Download Failed".equals(snackText()));
        // Zero vibration, no completed dialog and no new file confirm that the failure path skips
        // all success feedback.
        assertEquals(0, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d instanceof MaterialDialog && "Download Completed".equals(((MaterialDialog) d).getTitleView().getText().toString())));
        assertTrue(saved().isEmpty());
    }

    @Test
    public void advancedScreenSendsOptionsToLicensedApiWhichRefuses() throws Exception {
        AdvancedActivity activity = Robolectric.setupActivity(AdvancedActivity.class);
        String target = page + "?a=1&b=2";
        ((com.rey.material.widget.EditText) activity.findViewById(R.id.advancetext)).setText(target);
        ((SwitchCompat) activity.findViewById(R.id.orient)).setChecked(true);
        ((SwitchCompat) activity.findViewById(R.id.grayscale)).setChecked(true);
        activity.adpdfclick(null);
        idleUntil(() -> "Download Failed".equals(snackText()));
        // The expected query fixes the option order and encoding: the license first, then A4,
        // landscape from the orient switch, and a bare grayscale flag. The target URL comes last
        // in form-encoded form, so its own ?a=1&b=2 does not split into separate parameters.
        assertEquals("license=YOUR_PDFMYURL_LICENSE&page_size=A4&orientation=landscape&grayscale&url="
                + URLEncoder.encode(target, "UTF-8"), ConversionServer.lastApiQuery);
        assertTrue(saved().isEmpty());
    }

    @Test
    public void emptyFieldOrNoConnectionStopsTheDownload() throws Exception {
        LinkActivity link = Robolectric.setupActivity(LinkActivity.class);
        // With the URL field left empty, pdfclick reports "Invalid URL" as a snackbar.
        link.pdfclick(null);
        assertEquals("Invalid URL", snackText());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.browsertext)).setText(page);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes ConnectionDetector report offline, so the browser
        // download stops before any dialog is shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.bpdfclick(null);
        assertEquals("No Internet Connection!", snackText());
        assertNull(Screens.latestDialogTitle());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog));
    }
}
