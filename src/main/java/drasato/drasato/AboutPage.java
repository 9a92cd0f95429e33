/*
 * Hosts the app's About screen, combining a banner-ad area, a tinted status and navigation bar,
 * and a navigation drawer that links to the app's other screens. onCreate runs the setup in order:
 * ad SDKs, layout, bar tinting, the AdMob banner with a Millennial Media fallback, the toolbar,
 * and finally the drawer with its click listener. The drawer listener either opens another
 * activity, shows an overview dialog, opens the Play Store, or calls emailsend, which shows a
 * feedback form and mails its contents from a background task. The fields email and feedbacktext
 * are shared between emailsend and its dialog callback.
 */
package drasato.drasato;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.startapp.android.publish.StartAppSDK;

public class AboutPage extends ActionBarActivity {

    /**
     * Returns a plain ACTION_VIEW intent for a fixed profile URL, so the link opens in whatever
     * app handles web links, normally a browser.
     */
    public static Intent getOpenFacebookIntent(Context context) {

        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://profile.example/facebook"));
    }

    /**
     * Built at the end of onCreate; the drawer listener calls closeDrawer on it, which relies on
     * build() having assigned it before any item can be clicked.
     */
    private Drawer result = null;
    /**
     * Assigned in emailsend after the feedback dialog is built and before it is shown, so the SEND
     * callback reads the views of the dialog currently on screen.
     */
    private EditText email;
    private EditText feedbacktext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ad SDKs are initialized before setContentView inflates the layout that contains the
        // ad views.
        MMSDK.initialize(this);

        StartAppSDK.init(this, "STARTAPP_DEV_ID_PLACEHOLDER", "STARTAPP_APP_ID_PLACEHOLDER", true);



        setContentView(R.layout.activity_about_page);

        // AdMob banner from the layout; the cast assumes R.id.adView is an AdView.
        AdView mAdView = (AdView) findViewById(R.id.adView);


        // Enables tinting for both the status bar and the navigation bar, then paints both with
        // the same primarycolordark resource.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        tintManager.setTintColor(getResources().getColor(R.color.primarycolordark));

        // A default request with no targeting; the banner starts loading here, and the listener
        // attached below handles the failure case.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // making a reference to an MMAdView from an xml layout
        final MMAdView adViewFromXml = (MMAdView) findViewById(R.id.mmadView);


        // The Millennial Media view gets its request object and a height of 50 now, but it only
        // fetches an ad when getAd is called from the AdMob failure callback.
        MMRequest request = new MMRequest();
        // attaching a request to the xml MMAdView
        adViewFromXml.setMMRequest(request);
        adViewFromXml.setHeight(50);




        // fall back to the Millennial Media ad when AdMob has no fill
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                // Only the no-fill failure triggers the fallback; other AdMob errors such as
                // network or internal errors leave both banners without an ad.
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    adViewFromXml.getAd();
                    Log.d("ADD", "Error Code 3");
                }
            }
        });



        // The toolbar becomes the support action bar, and the Home/Up arrow it shows is handled in
        // onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Items are added in this order: section header, Overview, Browser, Link, Advanced, About,
        // divider, Help (13), Give Feedback (11), Rate & Review (12). withSelectedItem(5) marks
        // About, the sixth entry, as this screen's item, and only the last four primary items
        // carry identifiers.
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withAnimateDrawerItems(true)
                .withFullscreen(true)
                .withDisplayBelowStatusBar(false)
                .withStatusBarColorRes(R.color.primarycolordark)
                .addDrawerItems(
                        new SectionDrawerItem().withName("Menu").setDivider(false),
                        new PrimaryDrawerItem().withName("Overview").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_list).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Browser").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_globe).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Link").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_link).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Advanced").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_cog).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("About").withCheckable(false).withIdentifier(10).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_user).withSelectedIconColorRes(R.color.primarycolor),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withName("Help").withCheckable(false).withIdentifier(13).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_question_circle).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Give Feedback").withCheckable(false).withIdentifier(11).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_paper_plane).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Rate & Review").withCheckable(false).withIdentifier(12).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_thumbs_up).withSelectedIconColorRes(R.color.primarycolor)
                ).withSelectedItem(5).withOnDrawerItemClickListener(
                        new Drawer.OnDrawerItemClickListener() {
                            @Override
                            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {

                                // Feedback is matched by identifier before any position test, so
                                // it opens the form regardless of where the item sits in the list.
                                if (drawerItem.getIdentifier() == 11) {
                                    emailsend();
                                    result.closeDrawer();
                                } else {
                                    // Positions 1 to 4 follow the order items were added, after
                                    // the section header at 0. After the Overview dialog is shown,
                                    // the code goes on to the position and identifier checks
                                    // below.
                                    if (position == 1) {

                                        MaterialDialog.Builder builder = new MaterialDialog.Builder(AboutPage.this);
                                        builder.title("Overview");
                                        builder.content("PDF Me\" allows you to save \n- All kinds of Websites\n- Links of Webpages\n- Articles/Blogs from webpages\n- and many more\n" +
                                                "to very familiar \".pdf\" format for easy and efficient reading experience which is totally mobile, that means you can carry all important stuff from websites " +
                                                "and save them to phone for reading it obviously \"NO INTERNET REQUIRED\".\n\n" +
                                                ">>> How to Use:\n\n1. USING BROWSER:\n" +
                                                "Fully integrated inbuilt browser for smooth surfing and reading articles and blogs.\n" +
                                                "Handy Floating Button for easily downloading PDF of the page you are browsing.\n" +
                                                "Quickly download the PDF in the PDF Me folder.\n\n" +
                                                "2. USING LINK/URL:\n" +
                                                "Paste or type the required link/url into the text box and download the PDF right away.\n\n" +
                                                "3. USING SHARE BUTTON:\n" +
                                                "In case you are not using PDF Me but you found a good article on a different browser like Chrome, just use the Share feature and share the link with PDF Me and your PDF will get downloaded without even opening the app itself.\n\n" +
                                                "4. USING ADVANCED SECTION (!!! FOR MORE ADVANCED FEATURES GIVE FEEDBACK!!!):\n" +
                                                "- Set the orientation of the Page\n" +
                                                "- Set the page size of the generated PDF\n" +
                                                "- Make a Grayscale Page\n\n" +
                                                "POWERED BY - PDFMYURL.com\n\n" +

                                                "For this to happen we used servers of PDFMyURL and you will need to download the " +
                                                "converted file from Internet Explorer for offline reading\n\n" +
                                                "You will need an PDF Reader app for reading and viewing the PDFs downloaded from the app.\n\n\n\n" +
                                                "---Give Feedback for more features!----");
                                        builder.positiveText("GOT IT");
                                        builder.cancelable(true);
                                        builder.show();
                                    }
                                    // Browser, Link and Advanced each start their activity and
                                    // close the drawer, leaving this page on the back stack.
                                    if (position == 2) {
                                        Intent intent = new Intent(AboutPage.this, MainActivity.class);
                                        startActivity(intent);
                                        result.closeDrawer();
                                    } else {
                                        if (position == 3) {
                                            Intent intent = new Intent(AboutPage.this, LinkActivity.class);
                                            startActivity(intent);
                                            result.closeDrawer();
                                        } else {
                                            if (position == 4) {
                                                Intent intent = new Intent(AboutPage.this, AdvancedActivity.class);
                                                startActivity(intent);
                                                result.closeDrawer();
                                            } else {
                                                // Help and Rate & Review are matched by identifier,
                                                // not position, because the divider sits between
                                                // them and the items above.
                                                if (drawerItem.getIdentifier() == 13) {
                                                    Intent intent = new Intent(AboutPage.this, Help.class);
                                                    startActivity(intent);
                                                    result.closeDrawer();
                                                } else {
                                                    if (drawerItem.getIdentifier() == 12) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);

                                                        // Tries the market: scheme first so the store app
                                                        // opens directly, then retries with the https store
                                                        // page, which a browser can handle. If neither
                                                        // scheme has a handler, a toast is shown.
                                                        intent.setData(Uri.parse("market://details?id=com.pdfme"));
                                                        if (MyStartActivity(intent) == false) {
                                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pdfme"));
                                                            if (MyStartActivity(intent) == false) {
                                                                // tell the user we were unable to go to the store
                                                                Toast.makeText(AboutPage.this, "Could not open Google Play, please install the market app.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                        result.closeDrawer();
                                                    } else {
                                                        // Returning false reports the click as not consumed.
                                                        // This is reached for any item without a matching
                                                        // branch, such as About (identifier 10) or Overview,
                                                        // which has no identifier.
                                                        return false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached after each handled branch, marking the click as
                                // consumed.
                                return true;
                            }
                        }
                ).build();

    }

    /**
     * Builds the feedback dialog from R.layout.feedback, wires the SEND button, then looks up the
     * two EditText views inside the built custom view. Each call creates a new dialog and
     * reassigns both fields.
     */
    private void emailsend() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Give Feedback")
                .positiveText("SEND")
                .customView(R.layout.feedback, true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {


                        // Only the email box is checked; the feedback text may be empty and is
                        // still sent.
                        String e = email.getEditableText().toString();

                        // A switch on a String compares with equals, so the case "" catches only
                        // an exactly empty input; a value of just spaces goes to default and is
                        // sent.
                        switch (e){
                            case "":
                                Toast.makeText(AboutPage.this, "Empty Email", Toast.LENGTH_SHORT).show();
                                break;


                            default:
                                final String feed = "Email: " + email.getEditableText().toString() + "\n" +
                                        "Feedback: " + feedbacktext.getEditableText().toString();

                                // Sender and recipients are fixed in code; the address the user
                                // typed appears only inside the body.
                                final GMailSender sender = new GMailSender("sender@mail.example",
                                        "MAIL_PASSWORD_PLACEHOLDER");


                                // Sending mail is network I/O, which Android forbids on the main
                                // thread, so it runs in doInBackground; execute starts it and the
                                // SEND callback returns at once.
                                new AsyncTask<Void,Void,Void>(){
                                    @Override
                                    public Void doInBackground(Void... arg) {
                                        try {
                                            sender.sendMail("PDF Me for Android - v1.0 - Feedback",
                                                    feed,
                                                    "sender@mail.example",
                                                    "feedback@mail.example");
                                            // Success is confirmed only after sendMail returns
                                            // without throwing; the toast is posted to the UI
                                            // thread because doInBackground runs on a worker
                                            // thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(AboutPage.this, "Feedback Sent", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } catch (Exception e) {
                                            // Any exception from sendMail is logged with its stack
                                            // trace, and its message is shown to the user prefixed
                                            // with "Error: ".
                                            Log.e("SendMail", e.getMessage(), e);
                                            final String message = "Error: " + e.getMessage();
                                            // toasts must be shown on the UI thread
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(AboutPage.this, message, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        // The task has no result and no onPostExecute, so all user
                                        // feedback comes from the runOnUiThread toasts above.
                                        return null;
                                    }

                                }.execute();


                                break;
                        }
                    }
                })
                .build();

        // The form views exist only after build(), so the fields are set here rather than before
        // the builder chain.
        email = (EditText) dialog.getCustomView().findViewById(R.id.email);
        feedbacktext = (EditText) dialog.getCustomView().findViewById(R.id.feedbacktext);


        dialog.show();
    }

    /**
     * Wraps startActivity so a missing handler becomes a false return instead of a thrown
     * ActivityNotFoundException, which lets the store branch try its second URI.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action. Home calls navigateUpFromSameTask, which
        // uses the parent activity declared for this screen, and then still passes the item to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            NavUtils.navigateUpFromSameTask(this);


        }
        // Reached by every id except action_settings, including Home after navigating up.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, the shape that an android:onClick attribute in a layout
     * requires; each of the three handlers opens a fixed URL with ACTION_VIEW.
     */
    public void followclick(View view) {
        Intent browserintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://profile.example/twitter"));
        startActivity(browserintent);
    }

    public void googleclick(View view) {
        Intent browserintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://profile.example/googleplus"));
        startActivity(browserintent);
    }

    /**
     * Uses the shared static intent builder, so this handler and any other caller open the same
     * address.
     */
    public void friendclick(View view) {
        Intent facebookIntent = getOpenFacebookIntent(this);
        startActivity(facebookIntent);
    }

    /**
     * Back always starts MainActivity and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // finish() after starting MainActivity removes this page, so pressing back in MainActivity
        // does not return here.
        Intent intent = new Intent(AboutPage.this, MainActivity.class);
        startActivity(intent);
        finish();


    }
}
