/*
 * Lets the user type a web address, turns it into a conversion-service request and downloads the
 * returned PDF into a fixed folder, then offers to open it. pdfclick checks the input and
 * connectivity and starts a DownloadFileFromURL task. That task reads fmt and mediaStorageDir from
 * the activity to name and place the file, and its OPEN button rebuilds the same path. onCreate
 * also sets up a banner ad that falls back to a second ad view, tints the system bars, and builds
 * a navigation drawer. The drawer leads to other screens, a Play Store page, or a feedback dialog
 * whose text is mailed on a worker thread.
 */
package drasato.drasato;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.iconics.typeface.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LinkActivity extends ActionBarActivity {

    /**
     * Assigned only when the drawer is built at the end of onCreate; the click listener reaches it
     * through LinkActivity.this to close the drawer after it starts another screen.
     */
    private Drawer result = null;
    /**
     * urltext, url and realurl are overwritten on every pdfclick; realurl is the exact address
     * handed to the download task.
     */
    com.rey.material.widget.EditText urltext;
    String url;
    String realurl;
    /**
     * Rebound each time emailsend builds a dialog, so the SEND callback always reads the fields of
     * the dialog currently shown.
     */
    private EditText email;
    private EditText feedbacktext;
    /**
     * Second-level resolution with underscores instead of slashes or colons, so the result can sit
     * inside a file name; downloads started within the same second get the same name.
     */
    SimpleDateFormat fmt = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
    /**
     * Absolute folder shared by the download, which creates it when absent, and by the OPEN
     * action, which looks the finished file up again here.
     */
    File mediaStorageDir = new File("/sdcard/PDF Me");
    Toolbar toolbar;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDKs are initialized before setContentView inflates the layout that holds their
        // ad views.
        MMSDK.initialize(this);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        setContentView(R.layout.activity_link);

        // Two banners share the screen: the AdView loads at once, and the MMAdView only gets a
        // request prepared here and is filled from the listener below.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        final MMAdView adViewFromXml = (MMAdView) findViewById(R.id.mmadView);
        MMRequest request = new MMRequest();
        adViewFromXml.setMMRequest(request);
        adViewFromXml.setHeight(50);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only when AdMob has no ad to serve is the MMAdView asked for one; other errors
                // leave both banners empty.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    adViewFromXml.getAd();
                    Log.d("ADD", "Error Code 3");
                }
            }
        });

        // Status and navigation bars are both tinted with the dark primary color so they match the
        // toolbar.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.primarycolordark));
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        //Builds the navigation drawer with color selected items
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withDisplayBelowStatusBar(false)
                .addDrawerItems(
                        new SectionDrawerItem().withName("Menu").setDivider(false),
                        new PrimaryDrawerItem().withName("Overview").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_list).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Browser").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_globe).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Link/URL").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_link).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Advanced").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_cog).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("About").withCheckable(false).withIdentifier(10).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_user).withSelectedIconColorRes(R.color.primarycolor),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withName("Help").withCheckable(false).withIdentifier(13).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_question_circle).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Give Feedback").withCheckable(false).withIdentifier(11).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_paper_plane).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Rate & Review").withCheckable(false).withIdentifier(12).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_thumbs_up).withSelectedIconColorRes(R.color.primarycolor)
                )
                //select the Link/URL item
                .withSelectedItem(3)
                                //set the item click listener
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> adapterView, View view, int position, long id, IDrawerItem drawerItem) {
                        // ret reports whether this listener handled the click. It stays false for
                        // the Overview item and for the Link/URL item, which has no branch here.
                        boolean ret = false;
                        // About, Help, Feedback and Rate are matched by the identifiers given in
                        // the builder (10, 13, 11, 12), while Overview, Browser and Advanced have
                        // no identifier and are matched by list position.
                        if (drawerItem.getIdentifier() == 10) {
                            Intent intent = new Intent(LinkActivity.this, AboutPage.class);
                            LinkActivity.this.startActivity(intent);
                            LinkActivity.this.result.closeDrawer();
                            ret = true;
                        } else if (position == 2) {
                            Intent intent = new Intent(LinkActivity.this, MainActivity.class);
                            LinkActivity.this.startActivity(intent);
                            LinkActivity.this.result.closeDrawer();
                            ret = true;
                        } else {
                            // Position 1 is Overview; its text is shown in a cancelable dialog in
                            // place of a new screen.
                            if (position == 1) {

                                new MaterialDialog.Builder(LinkActivity.this)
                                        .title("Overview")
                                        .content("PDF Me\" allows you to save \n- All kinds of Websites\n- Links of Webpages\n- Articles/Blogs from webpages\n- and many more\nto very familiar \".pdf\" format for easy and efficient reading experience which is totally mobile, that means you can carry all important stuff from websites and save them to phone for reading it obviously \"NO INTERNET REQUIRED\"." + "\n\n>>> How to Use:" + "\n\n1. USING BROWSER:\nFully integrated inbuilt browser for smooth surfing and reading articles and blogs.\nHandy Floating Button for easily downloading PDF of the page you are browsing.\nQuickly download the PDF in the PDF Me folder.\n\n" + "2. USING LINK/URL:\nPaste or type the required link/url into the text box and download the PDF right away.\n\n3. USING SHARE BUTTON:\nIn case you are not using PDF Me but you found a good article on a different browser like Chrome, just use the Share feature and share the link with PDF Me and your PDF will get downloaded without even opening the app itself.\n\n" + "4. USING ADVANCED SECTION (!!! FOR MORE ADVANCED FEATURES GIVE FEEDBACK!!!):\n- Set the orientation of the Page\n- Set the page size of the generated PDF\n- Make a Grayscale Page\n\nPOWERED BY - PDFMYURL.com\n\nFor this to happen we used servers of PDFMyURL and you will need to download the converted file from Internet Explorer for offline reading\n\nYou will need an PDF Reader app for reading and viewing the PDFs downloaded from the app.\n\n\n\n---Give Feedback for more features!----")
                                        .positiveText("GOT IT")
                                        .cancelable(true)
                                        .show();

                            }
                            // This if starts a fresh chain, so the identifier checks below run for
                            // any click whose position is not 4, including the Overview click
                            // handled just above.
                            if (position == 4)
                            {
                                Intent intent = new Intent(LinkActivity.this, AdvancedActivity.class);
                                LinkActivity.this.startActivity(intent);
                                LinkActivity.this.result.closeDrawer();
                                ret = true;
                            }

                            else if (drawerItem.getIdentifier() == 11) {
                                emailsend();
                                LinkActivity.this.result.closeDrawer();
                                ret = true;
                            } else if (drawerItem.getIdentifier() == 13) {
                                Intent intent = new Intent(LinkActivity.this, Help.class);
                                LinkActivity.this.startActivity(intent);
                                LinkActivity.this.result.closeDrawer();
                                ret = true;
                            } else if (drawerItem.getIdentifier() == 12) {
                                // Tries the store app's market scheme first; if no activity
                                // handles it, the same details page is opened as a web address,
                                // and only when both fail is a toast shown.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.pdfme"));
                                if (MyStartActivity(intent) == false) {
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pdfme"));
                                    if (MyStartActivity(intent) == false) {
                                        Toast.makeText(LinkActivity.this, "Could not open Google Play, please install the market app.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                LinkActivity.this.result.closeDrawer();
                                ret = true;
                            }
                        }
                        return ret;
                    }
                }).withFullscreen(true)
                .build();
    }

    /**
     * Turns ActivityNotFoundException into false so callers can try another intent in turn; other
     * exceptions still propagate.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The dialog is built first and its custom view searched afterwards, so the email and feedback
     * fields exist before show and before SEND can be pressed.
     */
    private void emailsend() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Give Feedback")
                .positiveText("SEND")

                .customView(R.layout.feedback, true)
                .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {

                    // Only a completely empty address is refused; feedback text may be empty, and
                    // a non-empty address is not checked further.
                    String e = email.getEditableText().toString();
                    switch(e) {
                        case "":
                            Toast.makeText(LinkActivity.this, "Empty Email", Toast.LENGTH_SHORT).show();

                            break;
                        default: final String feed = "Email: "+ email.getEditableText().toString() + "\n" + "Feedback: " + feedbacktext.getEditableText().toString();
                            // sendMail runs inside doInBackground, off the UI thread, and any
                            // exception it throws is caught there and shown as an error toast.
                            final GMailSender sender = new GMailSender("sender@mail.example", "YOUR_MAIL_PASSWORD");

                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                public Void doInBackground(Void... arg) {
                                    try {
                                        sender.sendMail("PDF Me for Android - v1.0 - Feedback",
                                                feed,
                                                "sender@mail.example",
                                                "recipient@mail.example");
                                        // doInBackground runs on a worker thread, so the success
                                        // toast is posted to the UI thread the same way the error
                                        // toast is.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(LinkActivity.this, "Feedback Sent", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (final Exception e) {
                                        Log.e("SendMail", e.getMessage(), e);
                                        // Toasts must be shown on the UI thread
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(LinkActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    return null;
                                }
                            }.execute();
                            break;
                    }
                }
            }).build();

        // Assigned after build but before show; onPositive dereferences these fields, so moving
        // these lines after the button can be pressed would leave them stale or null.
        email = (EditText) dialog.getCustomView().findViewById(R.id.email);
        feedbacktext = (EditText) dialog.getCustomView().findViewById(R.id.feedbacktext);
        dialog.show();
    }

    /**
     * Its View parameter matches the signature Android uses for a click handler named in a
     * layout's onClick attribute.
     */
    public void pdfclick(View v)
    {
        urltext = (com.rey.material.widget.EditText)findViewById(R.id.urltext);
        url = urltext.getEditableText().toString();
        // Uri.encode percent-encodes everything but letters, digits and a few marks, so the typed
        // address travels as a single query value: example.com/a?b=c becomes
        // example.com%2Fa%3Fb%3Dc.
        realurl = "https://pdfmyurl.com/?url=" + Uri.encode(url);

        // Its isConnectingToInternet result decides the first branch below.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();


        // The keyboard is hidden before any outcome, so the snackbar or progress dialog is not
        // covered by it.
        InputMethodManager imm = (InputMethodManager)    getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urltext.getWindowToken(), 0);

        // Connectivity is checked before emptiness, so an empty field while offline reports the
        // missing connection. A field of only spaces is not empty and goes on to the download.
        if (!isInternetPresent)
        {
            SnackBar snackBar = new SnackBar(this, "No Internet Connection!");
            snackBar.show();
        }
        else if(url.isEmpty())
        {
            SnackBar snackBar = new SnackBar(this, "Invalid URL");
            snackBar.show();
        }

        else
        {
            // A new task object is created per click because an AsyncTask instance can be executed
            // only once.
            new DownloadFileFromURL().execute(realurl);

        }
    }

    /**
     * Parameters are the request address, progress values are percentage strings, and the result
     * is a failure message or null on success; onPreExecute and onPostExecute run on the UI thread
     * around the background download.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Computed when the download is created, so each download writes to its own file and no
         * later download replaces an earlier one.
         */
        final String filename = "PDF Me(" + fmt.format(new Date()) +").pdf";
        /**
         * builder shapes the progress dialog and builder2 the completion dialog; each task owns
         * its pair.
         */
        MaterialDialog.Builder builder = new MaterialDialog.Builder(LinkActivity.this);
        MaterialDialog.Builder builder2 = new MaterialDialog.Builder(LinkActivity.this);
        /**
         * Holds the shown progress dialog so onPostExecute can dismiss it whatever the outcome.
         */
        MaterialDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            builder.title("Downloading PDF");
            builder.content("PDF is being downloaded please wait...");
            builder.progress(true, 0);
            builder.progressIndeterminateStyle(false);
            // Dismissing this dialog does not cancel the task. The download continues, and its
            // result still appears.
            builder.cancelable(true);
            dialog = builder.show();

        }
        /**
         * Only f_url[0] is used, so execute must be given at least one address.
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            URLConnection conection = null;
            try {
                URL url = new URL(f_url[0]);

                conection = url.openConnection();
                conection.connect();
                // getContentLength returns -1 when the server sends no length, which feeds the
                // percentage below.
                int lenghtOfFile = conection.getContentLength();

                // The body is read through a new stream from url.openStream, buffered 8192 bytes
                // at a time, rather than through conection.
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // A failed mkdirs is only logged; the FileOutputStream below then cannot create
                // the file and throws, which ends in the Download Failed result.
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");
                    }
                }

                // Same path the OPEN button rebuilds, so both must keep using mediaStorageDir and
                // filename.
                File file = new File(mediaStorageDir + "/" + filename);

                output = new FileOutputStream(file);

                // Bytes are copied in 1024-byte chunks; count is how many of them each read
                // filled, and only that many are written.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow int arithmetic. For example,
                    // 512000 of 1024000 bytes gives 50. A length of -1 yields negative values, and
                    // a length of 0 throws ArithmeticException, which the catch below reports.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);

                }

                // Flushed and closed on success; the finally block closes both streams again as
                // well.
                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                // Every failure is logged and returns its message, so onPostExecute reports it
                // instead of a completed download.
                Log.e("Error: ", e.getMessage(), e);
                return "Download Failed";
            } finally {
                // Closes what a failed download left open; closing again does nothing.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    Log.e("Error: ", e.getMessage(), e);
                }
                // The first connection only gave the length; its socket is released here.
                if (conection instanceof HttpURLConnection) ((HttpURLConnection) conection).disconnect();
            }

            // null tells onPostExecute the file was written completely.
            return null;
        }

        @Override
        protected void onPostExecute(String failure) {

            // Runs on the UI thread. failure is null when the file was written.
            dialog.dismiss();
            if (failure != null) {
                new SnackBar(LinkActivity.this, failure).show();
                return;
            }
            builder2.title("Download Completed");
            builder2.content("PDF is downloaded in PDF Me folder.");
            builder2.positiveText("OPEN");
            builder2.negativeText("CLOSE");
            builder2.positiveColor(Color.RED);
            builder2.negativeColor(Color.GRAY);
            // A 300 ms vibration signals completion alongside the dialog.
            final Vibrator vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(300);
            builder2.callback(new MaterialDialog.ButtonCallback() {
                MaterialDialog materialDialog = builder2.show();

                @Override
                public void onPositive(MaterialDialog dialog) {

                    // Existence is checked again because the file may have been removed since.
                    File pdfFile = new File(mediaStorageDir + "/" + filename);

                    if (pdfFile.exists()) {

                        Uri path = Uri.fromFile(pdfFile);

                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        // FLAG_ACTIVITY_CLEAR_TOP replaces the intent's flags; if the viewer
                        // activity is already in the task, the activities above it are cleared.
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        try {
                            startActivity(pdfIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(LinkActivity.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                        }
                    }

                    // The dialog closes whether or not a viewer opened, and also when the file no
                    // longer exists.
                    dialog.dismiss();
                }

                // CLOSE only dismisses; the downloaded file stays in the folder.
                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });
        }

    }
}
