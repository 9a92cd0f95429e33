/*
 * Sends feedback through the drawer's Give Feedback dialog and checks the mail that a GreenMail
 * SMTP server on loopback port 587 receives. Each test starts the server and registers an account
 * for SMTP authentication. It then opens a fresh browser screen, clicks drawer position 7, fills
 * the dialog's email and text fields, and presses the positive button. The checks wait with
 * idleUntil, because the toast and the mail arrive after the click returns.
 */
package drasato.drasato;

import static drasato.drasato.Screens.awaitDialog;
import static drasato.drasato.Screens.clickDrawerItem;
import static drasato.drasato.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Give Feedback from the drawer, mailed through the SMTP server that stands in for Gmail's. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private GreenMail smtp;

    @Before
    public void startSmtp() {
        smtp = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        smtp.setUser("sender@example.com", "sender@example.com", "YOUR_PASSWORD");
    }

    @After
    public void stopSmtp() {
        smtp.stop();
    }

    private MaterialDialog feedback(String email, String text) throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Position 7 is Give Feedback in MainActivity's drawer, as the browser list in DrawerTest
        // shows.
        clickDrawerItem(activity, 7);
        MaterialDialog dialog = awaitDialog("Give Feedback");
        ((EditText) dialog.getCustomView().findViewById(R.id.email)).setText(email);
        ((EditText) dialog.getCustomView().findViewById(R.id.feedbacktext)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void sendMailsFeedback() throws Exception {
        feedback("user@example.org", "Works well");
        idleUntil(() -> "Feedback Sent".equals(ShadowToast.getTextOfLatestToast()) && smtp.getReceivedMessages().length == 1);
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("PDF Me for Android - v1.0 - Feedback", mail.getSubject());
        assertEquals("developer@example.com", mail.getAllRecipients()[0].toString());
        // Line endings are normalised because SMTP carries text with CRLF; the body is exactly the
        // two labelled lines.
        assertEquals("Email: user@example.org\nFeedback: Works well", GreenMailUtil.getBody(mail).replace("\r\n", "\n"));
    }

    @Test
    public void emptyEmailSendsNothing() throws Exception {
        feedback("", "No address");
        assertEquals("Empty Email", ShadowToast.getTextOfLatestToast());
        // waitForIncomingEmail returns false once 1000 ms pass without a message arriving, which
        // shows nothing was sent.
        assertFalse(smtp.waitForIncomingEmail(1000, 1));
    }

    @Test
    public void failedSendToastsError() throws Exception {
        // Stopping the server before sending makes the connection fail, and the failure reaches
        // the user as a toast that begins "Error: ".
        smtp.stop();
        feedback("user@example.org", "Lost");
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
    }
}
