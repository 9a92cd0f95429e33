/*
 * Runs the advanced conversion screen: the user sets a page size in a spinner, orientation and
 * grayscale switches, and a web address, and adpdfclick turns these into a pdfmyurl API request
 * that a DownloadFileFromURL task saves as a PDF in the fixed /sdcard/PDF Me folder. onCreate sets
 * up an AdMob banner with a Millennial Media fallback, tints the system bars and builds a
 * navigation drawer whose rows start other screens, show an overview dialog, open the store page
 * or call emailsend. emailsend collects typed feedback in a dialog and mails it from a background
 * task. adpdfclick checks for a connection and a non-empty address before any task starts. Each
 * download task keeps its own file name and dialogs, and its completion dialog rebuilds the saved
 * path from that name so OPEN finds the file just written.
 */
package drasato.drasato;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.widgets.SnackBar;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdvancedActivity extends ActionBarActivity {
    /**
     * Assigned once the drawer builder finishes in onCreate; the click listener reads it only when
     * an item is tapped, which is after that assignment.
     */
    private  Drawer result=null;
    Button button;
    FloatingActionButton fabutton;
    /**
     * Point at views inside the feedback dialog's custom layout; emailsend rebinds both each time
     * it builds a dialog, so they refer to the latest one.
     */
    private EditText email;
    private EditText feedbacktext;
    private InterstitialAd mInterstitialAd;
  //Date Time
    SimpleDateFormat fmt = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");

    /**
     * Holds the request built by the last adpdfclick press; each press overwrites it just before
     * starting a download with it.
     */
    String realurl;
    /**
     * Every download is written into this one folder; doInBackground creates it on first use, and
     * the OPEN button rebuilds file paths from it.
     */
    File mediaStorageDir = new File(  "/sdcard/PDF Me");

    Toolbar toolbar;
    String url;
    com.rey.material.widget.EditText urltext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Millennial Media is initialized before setContentView inflates the layout that holds the
        // MMAdView looked up below.
        MMSDK.initialize(this);
        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_advanced);
      //Banner Ad
        AdView mAdView = (AdView) findViewById(R.id.adView);

        // Tints both the status bar and the navigation bar with primarycolordark, the same
        // resource the drawer passes to withStatusBarColorRes.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // set a custom tint color for all system bars
        tintManager.setTintColor(getResources().getColor(R.color.primarycolordark));
        // Declared final so the AdMob listener below can call getAd on it.
        final MMAdView adViewFromXml = (MMAdView) findViewById(R.id.mmadView);
        MMRequest request = new MMRequest();
        adViewFromXml.setMMRequest(request);
        adViewFromXml.setHeight(50);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached after loadAd is called, and it reacts only to
        // ERROR_CODE_NO_FILL.
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                // fall back to the Millennial Media banner when AdMob has no fill
                if(error==AdRequest.ERROR_CODE_NO_FILL)
                {
                // The Millennial Media view is asked for an ad only here, so any other AdMob error
                // code leaves it without a request.
                adViewFromXml.getAd();
                    Log.d("ADD","Error Code 3");
                }
            }
        });

        //Material drawer
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // Rows are matched below partly by identifier (10 About, 11 Feedback, 12 Rate, 13 Help)
        // and partly by list position. Counting the section header as 0, Overview is 1, Browser 2,
        // Link/URL 3 and Advanced 4, which withSelectedItem(4) marks as this screen. Inserting or
        // reordering rows shifts the position tests but not the identifier tests.
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withDisplayBelowStatusBar(false)
                .withAnimateDrawerItems(true)
                .withStatusBarColorRes(R.color.primarycolordark)
                .addDrawerItems(
                        new SectionDrawerItem()
                                .withName("Menu").setDivider(false),
                        new PrimaryDrawerItem()
                                .withName("Overview")
                                .withCheckable(false)
                                .withSelectedTextColorRes(R.color.primarycolor)
                                .withIcon(FontAwesome.Icon.faw_list).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem()
                                .withName("Browser")
                                .withCheckable(false)
                                .withSelectedTextColorRes(R.color.primarycolor)
                                .withIcon(FontAwesome.Icon.faw_globe).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem()
                                .withName("Link/URL")
                                .withCheckable(false)
                                .withSelectedTextColorRes(R.color.primarycolor)

                                .withIcon(FontAwesome.Icon.faw_link).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Advanced")
                                .withCheckable(false)
                                .withSelectedTextColorRes(R.color.primarycolor)
                                .withIcon(FontAwesome.Icon.faw_cog).withSelectedIconColorRes(R.color.primarycolor),

                        new PrimaryDrawerItem()
                                .withName("About")
                                .withCheckable(false)
                                .withIdentifier(10)
                                .withSelectedTextColorRes(R.color.primarycolor)
                                .withIcon(FontAwesome.Icon.faw_user).withSelectedIconColorRes(R.color.primarycolor),
                        new DividerDrawerItem(),


                        new PrimaryDrawerItem()
                                .withName("Help")
                                .withCheckable(false)
                                .withIdentifier(13)
                                .withSelectedTextColorRes(R.color.primarycolor)
                                .withIcon(FontAwesome.Icon.faw_question_circle).withSelectedIconColorRes(R.color.primarycolor),

                        new PrimaryDrawerItem()
                                .withName("Give Feedback")
                                .withCheckable(false)
                                .withIdentifier(11)
                                .withSelectedTextColorRes(R.color.primarycolor)
                                .withIcon(FontAwesome.Icon.faw_paper_plane).withSelectedIconColorRes(R.color.primarycolor),

                        new PrimaryDrawerItem()
                                .withName("Rate & Review")
                                .withCheckable(false)
                                .withIdentifier(12)
                                .withSelectedTextColorRes(R.color.primarycolor)
                                .withIcon(FontAwesome.Icon.faw_thumbs_up).withSelectedIconColorRes(R.color.primarycolor)


                ).withSelectedItem(4)
                .withFullscreen(true)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                            // Set to true by every branch that starts something or sends feedback;
                            // the Overview dialog leaves it false.
                            boolean handled=false;
                            // About is tested by identifier before any position test, so its row
                            // never enters the position chain.
                            if(drawerItem.getIdentifier()==10) {
                                Intent intent = new Intent(AdvancedActivity.this, AboutPage.class);

                                startActivity(intent);
                                result.closeDrawer();
                                handled=true;
                            }
                            else
                            {
                            // Overview sits in its own if, outside the chain below. With position
                            // 1, none of the later position tests match, and Overview has no
                            // identifier, so control falls through with handled still false.
                            if(position==1)
                            {
                                MaterialDialog.Builder builder=new MaterialDialog.Builder(AdvancedActivity.this);
                                builder.title("Overview");
                                builder.content("PDF Me\" allows you to save \n- All kinds of Websites\n- Links of Webpages\n- Articles/Blogs from webpages\n- and many more\nto very familiar \".pdf\" format for easy and efficient reading experience which is totally mobile, that means you can carry all important stuff from websites and save them to phone for reading it obviously \"NO INTERNET REQUIRED\".\n\n" +
                                        ">>> How to Use:\n\n" +
                                        "1. USING BROWSER:\nFully integrated inbuilt browser for smooth surfing and reading articles and blogs.\nHandy Floating Button for easily downloading PDF of the page you are browsing.\nQuickly download the PDF in the PDF Me folder.\n\n" +

                                        "2. USING LINK/URL:\nPaste or type the required link/url into the text box and download the PDF right away.\n\n" +

                                        "3. USING SHARE BUTTON:\nIn case you are not using PDF Me but you found a good article on a different browser like Chrome, just use the Share feature and share the link with PDF Me and your PDF will get downloaded without even opening the app itself.\n\n" +
                                        "4. USING ADVANCED SECTION (!!! FOR MORE ADVANCED FEATURES GIVE FEEDBACK!!!):\n" +
                                        "- Set the orientation of the Page\n" +
                                        "- Set the page size of the generated PDF\n"+
                                        "- Make a Grayscale Page\n\n" +
                                        "POWERED BY - PDFMYURL.com\n\n" +
                                        "For this to happen we used servers of PDFMyURL and you will need to download the converted file from Internet Explorer for offline reading\n\n" +
                                        "You will need an PDF Reader app for reading and viewing the PDFs downloaded from the app.\n\n\n" +
                                        "---Give Feedback for more features!----");

                                builder.positiveText("GOT IT");
                                builder.cancelable(true);
                                builder.show();
                            }

                            if(position==2)
                            {
                                // Browser row: returns to MainActivity and closes the drawer.
                                Intent intent = new Intent(AdvancedActivity.this, MainActivity.class);

                                startActivity(intent);
                                result.closeDrawer();
                                handled=true;
                            }

                            else if(position==3)
                            {
                                // Link/URL row: opens LinkActivity.
                                Intent intent = new Intent(AdvancedActivity.this, LinkActivity.class);

                                startActivity(intent);
                                result.closeDrawer();
                                handled=true;
                            }
                            else if(drawerItem.getIdentifier()==11)
                            {
                                emailsend();
                                result.closeDrawer();
                                handled=true;
                            }
                            else if(drawerItem.getIdentifier()==13)
                            {
                                Intent intent = new Intent(AdvancedActivity.this, Help.class);

                                startActivity(intent);
                                result.closeDrawer();
                                handled=true;
                            }
                            else if(drawerItem.getIdentifier()==12  ){
                                // Tries the market: scheme first. If no app handles it,
                                // MyStartActivity returns false and the same intent is retried
                                // with the web store address. A toast appears only when both
                                // attempts fail.
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.pdfme"));
                                if (MyStartActivity(goToMarket) == false) {
                                    goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pdfme"));
                                    if (MyStartActivity(goToMarket) == false) {
                                        Toast.makeText(AdvancedActivity.this, "Could not open Google Play, please install the market app.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                result.closeDrawer();
                                handled=true;
                            }
                            }

                            return handled;
                    }
                })
                .build();
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        // Preselects index 3, the fourth entry of spinner1, as the default page size; adpdfclick
        // reads whatever item is selected at the time of the press.
        spinner.setSelection(3);

    }

    /**
     * Builds the feedback dialog, binds email and feedbacktext from its custom view, then shows
     * it. Binding must come before show so that SEND reads this dialog's fields; on the first call
     * the fields would otherwise still be null.
     */
    private void emailsend() {

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Give Feedback")
                .positiveText("SEND")
                .customView(R.layout.feedback, true)

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        String e=email.getEditableText().toString();
                        // Only an exactly empty address is rejected; an address made only of
                        // spaces passes and is sent.
                        switch(e) {
                            case "": {
                                Toast.makeText(AdvancedActivity.this, "Empty Email", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            default:{
                                // For address x and text y, the body reads "Email: x", a line
                                // break, then "Feedback: y".
                                final String feed="Email: "+email.getEditableText().toString()
                                        +"\nFeedback: "+feedbacktext.getEditableText().toString();

                                final GMailSender sender = new GMailSender("feedback.sender@example.com", "YOUR_EMAIL_PASSWORD");
                                // sendMail runs in doInBackground, off the UI thread. Both
                                // outcomes are reported by posting toasts back with runOnUiThread,
                                // because a Toast needs a thread with a Looper.
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    public Void doInBackground(Void... arg) {
                                        try {
                                            sender.sendMail("PDF Me for Android - v1.0 - Feedback",
                                                    feed,
                                                    "feedback.sender@example.com",
                                                    "feedback.inbox@example.com");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(AdvancedActivity.this, "Feedback Sent", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } catch (final Exception e) {
                                            Log.e("SendMail", e.getMessage(), e);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(AdvancedActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        return null;
                                    }
                                }.execute();


                                break;
                            }
                        }

                    }
                })
                .build();


        email = (EditText)dialog.getCustomView().findViewById(R.id.email);
        feedbacktext = (EditText)dialog.getCustomView().findViewById(R.id.feedbacktext);

        dialog.show();

    }

    /**
     * Returns false instead of throwing when no installed app can handle the intent, which lets
     * the Rate branch fall back from the market: link to the web address.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Reads the switches, the spinner and the text field at the moment of the press, so each
     * request reflects the current settings. Every valid press starts a separate
     * DownloadFileFromURL, which has its own file name and dialogs.
     */
    public void adpdfclick(View view) {
        SwitchCompat orient=(SwitchCompat)findViewById(R.id.orient);
        SwitchCompat grayscale=(SwitchCompat)findViewById(R.id.grayscale);
        Spinner spinner1=(Spinner)findViewById(R.id.spinner1);
        com.rey.material.widget.EditText advancetext=(com.rey.material.widget.EditText)findViewById(R.id.advancetext);
        String orientation;
        if(orient.isChecked())
            orientation="landscape";
        else

            orientation="portrait";
        String gray;
        // Grayscale is sent as a bare &grayscale flag with no value, or left out entirely.
        if(grayscale.isChecked())
            gray="&grayscale";
        else
            gray="";
        String target;
        try {
            target = URLEncoder.encode(advancetext.getEditableText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            target = advancetext.getEditableText().toString();
        }
        // The spinner item is appended through its toString. If the selected item were A4, with
        // landscape and grayscale on, the query would end
        // page_size=A4&orientation=landscape&grayscale&url= followed by the encoded address; url
        // always comes last.
        realurl= "https://pdfmyurl.com/api?license=YOUR_PDFMYURL_LICENSE&page_size="+spinner1.getSelectedItem()+"&orientation="+orientation+gray+"&url="+ target;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();

        // The connection check runs before the empty-address check, so with no network an empty
        // field still reports No Internet Connection.
        if (!isInternetPresent)
        {
            // Internet Connection is not present
            SnackBar snackBar=new SnackBar(this,"No Internet Connection!");
            snackBar.show();


        }
        else
        {

            // Emptiness is tested on the raw text, not on the encoded target.
            if(advancetext.getEditableText().toString().isEmpty())
            {
                SnackBar snackBar=new SnackBar(this,"Invalid URL");
                snackBar.show();
            }
            else
            {

                new DownloadFileFromURL().execute(realurl);

            }
        }}
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AdvancedActivity.this, MainActivity.class);

        startActivity(intent);
        finish();
    }
    /**
     * Each instance handles one download. onPreExecute shows a progress dialog, doInBackground
     * streams the response into the folder, and onPostExecute dismisses that dialog and then
     * either reports the failure or offers to open the file. The String result is null on success
     * and a message on failure.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Fixed when the download is created, so each download writes to its own file. The fields
         * run day_month_year_hour_minute_second and are joined by underscores, with no slash or
         * colon, so the name stays one path segment.
         */
        final String filename="PDF Me("+fmt.format(new Date())+").pdf";
        /**
         * Set in onPreExecute and dismissed in onPostExecute; both run on the UI thread, and the
         * first always runs before the second.
         */
        MaterialDialog dialog;
        /**
         * Two builders are created with each task: builder for the progress dialog and builder2
         * for the completion dialog, so one download never reuses another's dialog settings.
         */
        MaterialDialog.Builder builder2=new MaterialDialog.Builder(AdvancedActivity.this);
        MaterialDialog.Builder   builder=new MaterialDialog.Builder(AdvancedActivity.this);
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            builder.title("Downloading PDF");
            builder.content("PDF is being downloaded please wait...");
            // The first argument, true, makes the bar indeterminate, so it shows activity rather
            // than a percentage.
            builder.progress(true,0);
            builder.progressIndeterminateStyle(false);
            // Cancelable only lets the user dismiss the dialog; nothing here cancels the task, so
            // the download keeps running and onPostExecute still follows.
            builder.cancelable(true);

            dialog=  builder.show();


        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            URLConnection conection = null;
            try {
                // Only f_url[0] is read; adpdfclick passes realurl as the single argument.
                URL url = new URL(f_url[0]);
                conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);


                //Create directory if not exist
                if (!mediaStorageDir.exists()) {
                    // A failed mkdirs is only logged; the FileOutputStream below then throws, and
                    // the catch turns that into Download Failed.
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");

                    }
                }

                //Download File
                File file = new File (mediaStorageDir + "/" + filename) ;

                // FileOutputStream creates the file, or truncates one that already has the same
                // name.
                output = new FileOutputStream(file);


                // Reads up to 1024 bytes per pass from the 8192-byte buffered stream. A pass may
                // return fewer bytes, which is why write uses 0 to count, and -1 at end of stream
                // ends the loop.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total*100 stays exact past about 21 MB (2^31 / 100
                    // bytes), where an int product would overflow.
                    total += count;
                    // publishing the progress....
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                // Output is flushed and closed before input, so the file is complete before the
                // read side is released.
                input.close();

            } catch (Exception e) {
                // The catch covers every step of the download, so nothing propagates; a failure
                // returns its message for onPostExecute, a written file returns null.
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

            // Reached only when every step succeeded; null tells onPostExecute to show the
            // completion dialog.
            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog after the file was downloaded
         * **/
        @Override
        protected void onPostExecute(String failure) {

            // The progress dialog is dismissed first in both outcomes.
            dialog.dismiss();
            // A non-null value is the message from doInBackground, shown as a snackbar; the
            // completion dialog and the vibration happen only on success.
            if (failure != null) {
                new SnackBar(AdvancedActivity.this, failure).show();
                return;
            }
            builder2.title("Download Completed");
            builder2.content("PDF is downloaded in PDF Me folder.");
            builder2.positiveText("OPEN");
            builder2.negativeText("CLOSE");
            builder2.positiveColor(Color.RED);
            builder2.negativeColor(Color.GRAY);
            //Vibration
            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 300 milliseconds to signal the finished download.
            vb.vibrate(300);


            // The callback sets what OPEN and CLOSE do. OPEN checks again that the file exists; if
            // it does not, OPEN only dismisses the dialog.
            builder2.callback(new MaterialDialog.ButtonCallback() {


                    MaterialDialog materialDialog=builder2.show();


                @Override
                    public void onPositive(MaterialDialog dialog) {

                        // Rebuilds the same path this download wrote to from its own filename.
                        File pdfFile = new File( mediaStorageDir + "/" + filename);
                        if (pdfFile.exists()) {

                            Uri path = Uri.fromFile(pdfFile);
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            // The application/pdf type limits the choice to apps registered for
                            // PDFs; when there are none, startActivity throws
                            // ActivityNotFoundException, which is caught below.
                            pdfIntent.setDataAndType(path, "application/pdf");
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            try {
                                startActivity(pdfIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(AdvancedActivity.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                            }
                        }

                    // Dismissed whether or not a viewer was opened.
                    dialog.dismiss();
                }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }


                });


            }

        }}
