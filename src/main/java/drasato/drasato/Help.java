/*
 * Shows a help screen that plays a bundled intro video, with a toolbar, a navigation drawer and a
 * banner ad. onCreate sets up the ads, the status-bar tint, the drawer and the video in that
 * order. Drawer clicks either open other activities, show an overview dialog, open the store
 * listing, or call emailsend, which builds a feedback dialog and mails its text on a background
 * task. The two EditText fields are shared between emailsend and its SEND callback. Pressing back
 * always goes to MainActivity and finishes this screen.
 */
package drasato.drasato;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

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
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

/**
 * Help screen: shows the app's intro video, hosts the shared navigation drawer and a banner ad
 * that switches to a StartApp banner when AdMob has no fill.
 */
public class Help extends ActionBarActivity {
    /**Fields for Emailsending**/
    private EditText email;

    /**
     * Both feedback fields stay null until emailsend first runs, and each new dialog replaces
     * them, so the SEND callback always reads the inputs of the dialog it belongs to.
     */
    private EditText feedbacktext;


    /**Field for Drawer**/
    Drawer result;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The SDK is set up before the layout is inflated and before the StartApp banner is looked
        // up a few steps below.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",true);
        setContentView(R.layout.activity_help);
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        SystemBarTintManager tintManager = new SystemBarTintManager(Help.this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
// enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        // The tint uses the same dark primary color that the drawer later applies to the status
        // bar, so both bars match.
        tintManager.setTintColor(getResources().getColor(R.color.primarycolordark));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        final Banner banner = (Banner)findViewById(R.id.startAppBanner);

        // The StartApp banner only appears when AdMob has no fill. Any other failure code
        // hides it, so at most one ad network fails over to the other.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {

                if(errorCode == AdRequest.ERROR_CODE_NO_FILL){
                    banner.showBanner();
                    Log.d("ADD","Error Code 3");
                }else{
                    banner.hideBanner();
                }
            }
        });

        /**Action Bar**/
        Toolbar toolbar = (Toolbar)findViewById(R.id.app_bar);
        // The toolbar must be the support action bar before the drawer is built, because
        // withToolbar and the animated drawer toggle attach to it.
        setSupportActionBar(toolbar);

        /**Drawer**/
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)

                .withActionBarDrawerToggleAnimated(true)

                .withAnimateDrawerItems(true)

                .withDisplayBelowStatusBar(true)
                .withStatusBarColorRes(R.color.primarycolordark)

                .addDrawerItems(
                        new SectionDrawerItem()

                                .withName("Menu")

                                .setDivider(false),
                        new PrimaryDrawerItem().withName("Overview").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_list).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Browser").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_globe).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Link").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_link).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Advanced").withCheckable(false).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_cog).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("About").withCheckable(false).withIdentifier(10).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_user).withSelectedIconColorRes(R.color.primarycolor),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withName("Help").withCheckable(false).withIdentifier(13).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_question_circle).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Give Feedback").withCheckable(false).withIdentifier(11).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_paper_plane).withSelectedIconColorRes(R.color.primarycolor),
                        new PrimaryDrawerItem().withName("Rate & Review").withCheckable(false).withIdentifier(12).withSelectedTextColorRes(R.color.primarycolor).withIcon(FontAwesome.Icon.faw_thumbs_up).withSelectedIconColorRes(R.color.primarycolor)
                )
                .withSelectedItem(7)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Positions count every drawer row, including the section header at 0 and the
                    // divider at 6: Overview 1, Browser 2, Link 3, Advanced 4, About 5, Help 7,
                    // Give Feedback 8, Rate & Review 9. That is why withSelectedItem(7) marks Help
                    // as the current screen. Returning true means the click was handled here, and
                    // false leaves it to the drawer's own handling.
                    @Override
                    public boolean onItemClick(AdapterView<?> adapterView, View view, int position, long id, IDrawerItem drawerItem) {

                        // Give Feedback is matched by its identifier 11 and returns at once, so it
                        // never reaches the position checks below.
                        if(drawerItem.getIdentifier() == 11){
                            emailsend();
                            result.closeDrawer();
                            return true;
                        }else if(position==1){
                            // The Overview branch only shows the dialog and then continues into
                            // the second chain. There it matches no position from 2 to 5 and,
                            // unless its identifier is 13 or 12, reaches return false.
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(Help.this);
                            builder.title("Overview");
                            builder.content("PDF Me\" allows you to save \n- All kinds of Websites\n- Links of Webpages\n- Articles/Blogs from webpages\n- and many more\nto very familiar \".pdf\" format for easy and efficient reading experience which is totally mobile, that means you can carry all important stuff from websites and save them to phone for reading it obviously \"NO INTERNET REQUIRED\".\n\n>>> How to Use:\n\n1. USING BROWSER:\nFully integrated inbuilt browser for smooth surfing and reading articles and blogs.\nHandy Floating Button for easily downloading PDF of the page you are browsing.\nQuickly download the PDF in the PDF Me folder.\n\n2. USING LINK/URL:\nPaste or type the required link/url into the text box and download the PDF right away.\n\n3. USING SHARE BUTTON:\nIn case you are not using PDF Me but you found a good article on a different browser like Chrome, just use the Share feature and share the link with PDF Me and your PDF will get downloaded without even opening the app itself.\n\n4. USING ADVANCED SECTION (!!! FOR MORE ADVANCED FEATURES GIVE FEEDBACK!!!):\n- Set the orientation of the Page\n- Set the page size of the generated PDF\n- Make a Grayscale Page\n\nPOWERED BY - PDFMYURL.com\n\nFor this to happen we used servers of PDFMyURL and you will need to download the converted file from Internet Explorer for offline reading\n\nYou will need an PDF Reader app for reading and viewing the PDFs downloaded from the app.\n\n\n\n---Give Feedback for more features!----");
                            builder.positiveText("GOT IT");
                            builder.cancelable(true);
                            builder.show();
                        }
                        // This second chain is separate from the first if, so each item is checked
                        // here again. Positions are tested before identifiers, so moving a row in
                        // the list changes which branch it hits.
                        if(position==2){
                            Intent intent = new Intent(Help.this,MainActivity.class);
                            startActivity(intent);
                            result.closeDrawer();
                        }else
                        if(position==3){
                            Intent intent = new Intent(Help.this,LinkActivity.class);
                            startActivity(intent);
                            result.closeDrawer();
                        }else
                        if(position==4){
                            Intent intent = new Intent(Help.this,AdvancedActivity.class);
                            startActivity(intent);
                            result.closeDrawer();
                        }else
                        if(position==5){
                            Intent intent = new Intent(Help.this,AboutPage.class);
                            startActivity(intent);
                            result.closeDrawer();
                        }else if(drawerItem.getIdentifier()== 13){
                            // The Help item starts a fresh Help activity on top of this one,
                            // rather than only closing the drawer.
                            Intent intent = new Intent(Help.this,Help.class);
                            startActivity(intent);
                            result.closeDrawer();
                        }else if(drawerItem.getIdentifier()==12){
                            // The store link is tried in two steps: first the market scheme, which
                            // needs a store app to handle it, then the https web page. The toast
                            // appears only when neither intent finds a handler, and the drawer
                            // closes in every case.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.pdfme"));
                            if (!MyStartActivity(intent)) {
                                intent.setData(
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.pdfme"));
                                if (!MyStartActivity(intent)) {
                                    Toast.makeText(Help.this,
                                            "Could not open Google Play, please install the market app.",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            result.closeDrawer();
                        }
                        else{
                            return false;
                        }
                        // Every branch that opened an activity or handled Rate & Review reaches
                        // this line.
                        return true;
                    }
                })
                .build()

        ;
        VideoView mVideoView = (VideoView)findViewById(R.id.share);
        String uriPath = "android.resource://com.pdfme/"+R.raw.link;
        Uri uri = Uri.parse(uriPath);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
        // The media controller is attached after start, so playback begins at once and the user
        // gets its play and seek controls when touching the video.
        MediaController media = new MediaController(this);
        mVideoView.setMediaController(media);
    }


    /**Email sending dialog**/
    private void emailsend() {
        // The dialog is built first and its custom view is searched for the two inputs afterwards.
        // This works because onPositive only reads the fields when SEND is pressed, after the
        // assignments below have run.
        MaterialDialog dialog = new MaterialDialog.Builder(Help.this)
                .title("Give Feedback")
                .positiveText("SEND")
                .customView(R.layout.feedback, true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Only an exactly empty email string is refused. Text with only spaces
                        // goes to the default branch and is sent.
                        switch (email.getEditableText().toString()) {
                            case "": {
                                Toast.makeText(Help.this, "Empty Email", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            default: {
                                // The message body is two labelled lines, for example email x and
                                // feedback hi give "Email: x\nFeedback: hi". Both strings are read
                                // on the UI thread before the background task starts.
                                final String feed = "Email: " + email.getEditableText().toString() + "\nFeedback: " + feedbacktext.getEditableText().toString();

                                final GMailSender sender = new GMailSender("feedback.sender@mail.example",
                                        "YOUR_PASSWORD");
                                // Sending mail uses the network, so it runs in doInBackground
                                // instead of on the UI thread. The task returns nothing, and its
                                // results reach the user only through the toasts posted below.
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    public Void doInBackground(Void... arg) {
                                        try {
                                            sender.sendMail("PDF Me for Android - v1.0 - Feedback",
                                                    feed,
                                                    "feedback.sender@mail.example",
                                                    "developer@mail.example");
                                            // The success toast is posted only if sendMail returns
                                            // without throwing.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(Help.this, "Feedback Sent", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } catch (final Exception e) {
                                            // Any exception from sendMail ends up here, and its
                                            // message is both logged and shown to the user.
                                            Log.e("SendMail", e.getMessage(), e);
                                            // Toasts must be shown from the UI thread
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(Help.this, "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        return null;
                                    }
                                }.execute();
                            }
                        }
                    }
                })
                .build();
        // Both lookups use ids from the feedback layout given to customView above. They must run
        // before show, so that the fields point at this dialog's inputs.
        email = (EditText)dialog.getCustomView().findViewById(R.id.email);
        feedbacktext = (EditText)dialog.getCustomView().findViewById(R.id.feedbacktext);
        dialog.show();
    }




    /**
     * Returns false instead of throwing when no installed app can handle the intent, which lets
     * the caller try a fallback intent.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch(ActivityNotFoundException e)
        {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to whatever screen was before. It opens MainActivity and finishes
        // this screen, so Help is removed from the back stack.
        Intent intent = new Intent(Help.this,MainActivity.class);
        startActivity(intent);
        finish();

    }
}
