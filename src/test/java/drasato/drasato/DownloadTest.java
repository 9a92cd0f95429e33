package drasato.drasato;

import static drasato.drasato.Screens.awaitDialog;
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

/** The PDF downloads: browser button, share, Link/URL and Advanced screens, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private ConversionServer conversion;
    private HttpServer site;
    private String page;
    private File saved;

    @Before
    public void serve() throws Exception {
        conversion = ConversionServer.start();
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/article", exchange -> {
            byte[] body = "<html><head><title>Served Article</title></head><body><p>Text from the served page.</p></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        page = "http://localhost:" + site.getAddress().getPort() + "/article";
    }

    @After
    public void stop() {
        conversion.stop();
        site.stop(0);
        if (saved != null) {
            saved.delete();
        }
    }

    private String savedText(String filename) throws Exception {
        saved = new File("/sdcard/PDF Me", filename);
        try (PDDocument pdf = Loader.loadPDF(saved)) {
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
        String text = savedText(activity.filename);
        assertTrue(text, text.contains("Served Article") && text.contains("Text from the served page."));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        lastStarted(activity);
        done.getActionButton(DialogAction.POSITIVE).performClick();
        Intent open = lastStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(Uri.fromFile(saved), open.getData());
    }

    @Test
    public void openWithoutViewerToasts() throws Exception {
        MainActivity activity = browserDownload();
        MaterialDialog done = awaitDialog("Download Completed");
        savedText(activity.filename);

        shadowOf(activity.getApplication()).checkActivities(true);
        done.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("No Application available to view pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedLinkIsSavedAsPdf() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, page);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        awaitDialog("Download Completed");
        assertTrue(savedText(activity.filename).contains("Text from the served page."));
    }

    @Test
    public void linkScreenSavesPdf() throws Exception {
        LinkActivity activity = Robolectric.setupActivity(LinkActivity.class);
        ((com.rey.material.widget.EditText) activity.findViewById(R.id.urltext)).setText(page);
        activity.pdfclick(null);
        awaitDialog("Download Completed");
        assertTrue(savedText(activity.filename).contains("Text from the served page."));
    }

    @Test
    public void advancedScreenSendsOptionsToLicensedApiWhichRefuses() throws Exception {
        AdvancedActivity activity = Robolectric.setupActivity(AdvancedActivity.class);
        String target = page + "?a=1&b=2";
        ((com.rey.material.widget.EditText) activity.findViewById(R.id.advancetext)).setText(target);
        ((SwitchCompat) activity.findViewById(R.id.orient)).setChecked(true);
        ((SwitchCompat) activity.findViewById(R.id.grayscale)).setChecked(true);
        activity.adpdfclick(null);
        awaitDialog("Download Completed");
        assertEquals("license=YOUR_PDFMYURL_LICENSE&page_size=A4&orientation=landscape&grayscale&url="
                + URLEncoder.encode(target, "UTF-8"), ConversionServer.lastApiQuery);
        assertFalse(new File("/sdcard/PDF Me", activity.filename).exists());
    }

    @Test
    public void emptyFieldOrNoConnectionStopsTheDownload() throws Exception {
        LinkActivity link = Robolectric.setupActivity(LinkActivity.class);
        link.pdfclick(null);
        assertEquals("Invalid URL", snackText());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.browsertext)).setText(page);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.bpdfclick(null);
        assertEquals("No Internet Connection!", snackText());
        assertNull(Screens.latestDialogTitle());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog));
    }
}
