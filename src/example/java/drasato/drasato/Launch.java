/*
 * Runs the app once under Robolectric with native graphics, so that a real window can be drawn. It
 * first starts ConversionServer and a GreenMail SMTP server, then builds MainActivity from either
 * a launcher intent or a shared-text intent. It pumps the main looper until the screen settles,
 * then renders the decor view into a 480×800 bitmap and saves it as a PNG. Both servers must be
 * running before the activity is built, because setup with a shared link starts a conversion at
 * once. They are stopped only after the screenshot is written.
 */
package drasato.drasato;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import drasato.stubs.ConversionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Robolectric's part as the app's host: starts the stand-ins for pdfmyurl.com and Gmail's SMTP server,
 * then MainActivity as the launcher would, or, with -Dshare=URL, as the share sheet would hand it a
 * link; lets it settle and saves a screenshot of its window as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        ConversionServer conversion = ConversionServer.start();
        // Binds to loopback on port 587, the same port that GMailSender configures.
        GreenMail smtp = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        String shared = System.getProperty("share");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An empty property counts as absent, so -Dshare= with no value still gets the launcher
        // intent.
        if (shared != null && !shared.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
        }
        List<String> before = Screens.pdfNames();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Without a share, this always runs exactly 50 ticks (about 5 s of sleep). With a share,
        // it continues until the completed dialog or the failed snackbar appears, capped at 300
        // ticks (about 30 s).
        for (int i = 0; i < 50 || shared != null && !"Download Completed".equals(Screens.latestDialogTitle())
                && !"Download Failed".equals(Screens.snackText()) && i < 300; i++) {
            Thread.sleep(100);
            // The sleep lets background work progress, and idle() then runs whatever that work
            // posted to the main looper, which is where the result dialogs appear.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (shared != null) {
            // Comparing against the names listed before launch picks out only the PDFs this run
            // produced. If there are none, the message names the shared link instead.
            List<File> saved = Screens.pdfsSince(before);
            System.out.println(!saved.isEmpty() ? "PDF saved: " + saved.get(0) : "No PDF saved for " + shared);
        }
        View window = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's size, so it has
        // dimensions to draw at.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws. Try-with-resources
        // closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved: target/screenshot.png");
        smtp.stop();
        conversion.stop();
    }
}
