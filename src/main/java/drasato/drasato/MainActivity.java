/*
 * Runs a one-screen browser whose pages, shared links and advanced-form addresses are turned into
 * PDF files by a web conversion service and saved on external storage. onCreate wires up the
 * WebView, the address bar, swipe refresh and the navigation drawer. It also starts a background
 * thread that every 90 seconds asks the main thread to load an interstitial ad. Layout buttons
 * call goclick, bpdfclick and adpdfclick, which build the service URL and start a
 * DownloadFileFromURL task. That task streams the response into a timestamped file under
 * mediaStorageDir, then offers to open it. Several handlers look the browser views up again by id,
 * so the broswerweb and browsertext fields are refreshed copies of the layout's views.
 */
package drasato.drasato;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appnext.appnextsdk.Appnext;
import com.gc.materialdesign.views.ProgressBarDeterminate;
import com.gc.materialdesign.widgets.SnackBar;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.iconics.typeface.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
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

/**
 * Also serves as the folder-selection callback; onFolderSelection below only echoes the chosen
 * path in a toast.
 */
public class MainActivity extends ActionBarActivity implements FolderSelecterDialog.FolderSelectCallback {



    /**
     * Built in onCreate and handed to the drawer as its header; it stays null until then.
     */
    private AccountHeader headerResult = null;
    /**
     * The navigation drawer. onBackPressed checks it for null before asking whether it is open,
     * because Back can arrive before the drawer is built.
     */
    private Drawer result = null;
    /**
     * Thin page-load bar that the WebChromeClient drives from 0 to 100 and hides at 100.
     */
    private ProgressBarDeterminate progress;
    /**
     * Fields of the feedback dialog's custom view. emailsend binds them just before the dialog is
     * shown, and its SEND callback reads them.
     */
    private EditText email, feedbacktext;
    /**
     * Created while the fields are initialized, with this activity as its context, before onCreate
     * runs.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * realurl holds the last conversion or search URL built by the share path, goclick or
     * adpdfclick. url is the raw address-bar text read by goclick.
     */
    String realurl, url;
    Toolbar toolbar;
    /**
     * Stamps the name of each DownloadFileFromURL when the task object is constructed.
     */
    SimpleDateFormat fmt = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
    /**
     * Fixed folder shared by two steps: the download task creates it and writes into it, and the
     * completion dialog reopens the file from it.
     */
    File mediaStorageDir = new File("/sdcard/PDF Me");

    Appnext appnext;
    /**
     * These two fields are reassigned from findViewById in the click handlers. onCreate uses its
     * own locals for the same views instead.
     */
    EditText browsertext;
    WebView broswerweb;
    Button button;
    /**
     * Fetched from the system service each time a download finishes, just before the completion
     * vibration.
     */
    public Vibrator vibrator;
    /**
     * Background loop that schedules ads; onDestroy interrupts it to end the loop.
     */
    Thread timer;


    /**
     * Setup order: the ad SDKs are initialized before the layout is set, and checkFirstRun may
     * start the guide activity on top while the rest of the setup continues underneath.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MMSDK.initialize(this);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        checkFirstRun();
        // Final locals, so the anonymous listeners below can capture them. They refer to the same
        // views that the click handlers fetch again by id later.
        final WebView browserweb = (WebView) findViewById(R.id.browserweb);
        final EditText browsertext = (EditText) findViewById(R.id.browsertext);
        browsertext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    goclick(v);
                    // Consuming the key-down of Enter stops the EditText from handling it itself.
                    // The matching key-up falls through to return false.
                    return true;
                }
                return false;
            }
        });
        // Created on the main thread, so runnables the timer thread posts to it run on the main
        // thread, where ad objects and views may be touched.
        final Handler mHandler = new Handler();
        // Try to show an interstitial ad every 90 seconds
        timer = new Thread() {
            public void run() {
                while (true)
                    try {
                        // 90000 ms is 90 seconds. The sleep comes before the post, so the first ad
                        // attempt happens 90 seconds after onCreate, not at once.
                        sleep(90000);
                        mHandler
                                .post(new Runnable() {

                                    @Override
                                    public void run() {
                                        displayData();
                                    }
                                });
                    } catch (Exception e) {
                        // onDestroy interrupts the sleep, which ends this thread.
                        return;
                    }
            }
        };

        timer.start();
        progress = (ProgressBarDeterminate) findViewById(R.id.progressBar);
        // Matches the 0 to 100 range that the WebChromeClient reports.
        progress.setMax(100);

        // Tints both the status bar and the navigation bar with the dark primary color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.primarycolordark));
        // Local lookup of the floating button. The field named button is set separately at the end
        // of onCreate.
        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.fab);

        browserweb.setWebViewClient(new WebViewClient() {
            // Every URL, whatever its host, is loaded into this same WebView, and true is returned
            // to mark it handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("youtube.com")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                }

                view.loadUrl(url);
                return true;
            }

            // Copies the URL being loaded into the address bar, so the bar follows redirects and
            // link clicks, not only typed addresses.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                String url_new = view.getUrl();
                browsertext.setText(url_new);
            }


        });
        browserweb.setWebChromeClient(new WebChromeClient() {
            // For example, at 45 the bar shows 45 and stays visible. At 100 it is hidden until a
            // later load reports a value below 100.
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress meter will automatically disappear when we reach 100%
                progress.setProgress(newProgress);
                if (newProgress == 100)
                    progress.setVisibility(View.GONE);
                else
                    progress.setVisibility(View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });

        // Pinch zoom stays available through the built-in controls, while their on-screen buttons
        // are hidden.
        browserweb.getSettings().setDisplayZoomControls(false);
        browserweb.getSettings().setSupportZoom(true);
        browserweb.getSettings().setBuiltInZoomControls(true);
        browserweb.getSettings().setJavaScriptEnabled(true);
        browserweb.getSettings().setLoadsImagesAutomatically(true);
        browserweb.setScrollBarStyle(View.SCROLLBAR_POSITION_DEFAULT);
        // Start page, loaded on every creation of the activity, including a launch from a share.
        browserweb.loadUrl("http://www.google.com");


        // Pull-to-refresh around the browser, with a spinner cycling through three theme colors.
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.accentcolor, R.color.blue, R.color.green);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The spinner is held for 5000 ms before the reload starts. It is cleared just
                // before reload is called, so it does not wait for the page to finish.
                mSwipeRefreshLayout.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        browserweb.reload();
                    }
                }, 5000);
            }
        });
        // Keeps refresh enabled only while the WebView sits at scrollY 0. At any larger scrollY, a
        // downward drag scrolls the page instead of starting a refresh. The listener is also kept
        // in mOnScrollChangedListner.
        mSwipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListner = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (browserweb.getScrollY() == 0)
                    mSwipeRefreshLayout.setEnabled(true);
                else
                    mSwipeRefreshLayout.setEnabled(false);

            }
        });
        // The toolbar becomes the action bar before the drawer is built with it, so the drawer can
        // attach its animated toggle to it.
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        // Drawer items in list order: Overview, Browser, Link/URL, Advanced, About (id 10), a
        // divider, Help (id 13), Give Feedback (id 11), Rate & Review (id 12). The click handler
        // matches Link/URL and Advanced by position 2 and 3 and the others by identifier, so
        // reordering the list changes what those two open.
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.widenew)
                .build();


        //Now create your drawer and pass the AccountHeader
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withAnimateDrawerItems(true)
                .withAccountHeader(headerResult) //set the AccountHeader we created earlier for the header
                .withDisplayBelowStatusBar(false)
                .addDrawerItems(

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
                .withSelectedItem(1)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // About is matched by identifier before any position check. Position 0 shows
                    // the Overview dialog and then still falls through to the identifier checks
                    // for Feedback, Help and Rate. An item matching none of them returns false;
                    // every handled branch returns true.
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        if (drawerItem.getIdentifier() == 10) {
                            Intent intent = new Intent(MainActivity.this, AboutPage.class);
                            MainActivity.this.startActivity(intent);
                            result.closeDrawer();
                        } else if (position == 2) {
                            Intent intent = new Intent(MainActivity.this, LinkActivity.class);
                            MainActivity.this.startActivity(intent);
                            result.closeDrawer();
                        } else if (position == 3) {
                            Intent intent = new Intent(MainActivity.this, AdvancedActivity.class);
                            MainActivity.this.startActivity(intent);
                            result.closeDrawer();
                        } else {
                            if (position == 0) {
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this);
                                builder.title("Overview");
                                builder.content("PDF Me\" allows you to save \n- All kinds of Websites\n- Links of Webpages\n- Articles/Blogs from webpages\n- and many more\nto very familiar \".pdf\" format for easy and efficient reading experience which is totally mobile, that means you can carry all important stuff from websites and save them to phone for reading it obviously \"NO INTERNET REQUIRED\".\n\n" + ">>> How to Use:\n\n" + "1. USING BROWSER:\nFully integrated inbuilt browser for smooth surfing and reading articles and blogs.\nHandy Floating Button for easily downloading PDF of the page you are browsing.\nQuickly download the PDF in the PDF Me folder.\n\n" + "2. USING LINK/URL:\nPaste or type the required link/url into the text box and download the PDF right away.\n\n" + "3. USING SHARE BUTTON:\nIn case you are not using PDF Me but you found a good article on a different browser like Chrome, just use the Share feature and share the link with PDF Me and your PDF will get downloaded without even opening the app itself.\n\n" + "4. USING ADVANCED SECTION (!!! FOR MORE ADVANCED FEATURES GIVE FEEDBACK!!!):\n" + "- Set the orientation of the Page\n" + "- Set the page size of the generated PDF\n" + "- Make a Grayscale Page\n\n" + "POWERED BY - PDFMYURL.com\n\n" + "For this to happen we used servers of PDFMyURL and you will need to download the converted file from Internet Explorer for offline reading\n\n" + "You will need an PDF Reader app for reading and viewing the PDFs downloaded from the app.\n\n\n\n" + "---Give Feedback for more features!----");
                                builder.positiveText("GOT IT");
                                builder.cancelable(true);
                                builder.show();
                            }
                            if (drawerItem.getIdentifier() == 11) {
                                emailsend();
                                result.closeDrawer();
                            } else if (drawerItem.getIdentifier() == 13) {
                                Intent intent = new Intent(MainActivity.this, Help.class);
                                MainActivity.this.startActivity(intent);
                                result.closeDrawer();
                            } else if (drawerItem.getIdentifier() == 12) {
                                // Tries the store app's market URI first. If no activity handles
                                // it, MyStartActivity returns false and the web page of the same
                                // listing is tried. A toast appears only when both fail.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.pdfme"));
                                if (!MyStartActivity(i)) {
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pdfme"));
                                    if (!MyStartActivity(i)) {
                                        Toast.makeText(MainActivity.this, "Could not open Google Play, please install the market app.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                result.closeDrawer();
                            } else {
                                return false;
                            }
                        }


                        return true;
                    }
                })
                .withFullscreen(true)

                .build();


        Intent intent = getIntent();
        // Launched through a share, the shared text is encoded into the conversion service query
        // and the download starts at once, from onCreate.
        if (intent.hasExtra(Intent.EXTRA_TEXT)) {
            // getStringExtra yields null when the extra holds a non-String value, so the null
            // check still matters after hasExtra.
            String recievedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (recievedText != null) {
                // Uri.encode escapes spaces and reserved characters, so shared text a b/c becomes
                // a%20b%2Fc and cannot split the service's own query.
                realurl = "http://pdfmyurl.com/?url=" + Uri.encode(recievedText);
                new DownloadFileFromURL().execute(realurl);
            }

        }
        // Stored in the field named button; the floating button found earlier is a separate local.
        this.button = (Button) findViewById(R.id.pdfbutton);

    }

    /**
     * Builds the feedback dialog, binds email and feedbacktext from its custom view, then shows
     * it. The SEND callback reads those fields, so they must be bound before the dialog can be
     * used.
     */
    private void emailsend() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Give Feedback")
                .positiveText("SEND")
                .customView(R.layout.feedback, true)
                .callback(new MaterialDialog.ButtonCallback() {
                              @Override
                              public void onPositive(MaterialDialog dialog) {

                                  String e = email.getEditableText().toString();
                                  // Only the email is required. An empty string shows a toast and
                                  // sends nothing, while an empty feedback text is still sent.
                                  switch (e) {
                                      case "":
                                          Toast.makeText(MainActivity.this, "Empty Email", Toast.LENGTH_SHORT).show();
                                          break;
                                      default:
                                          // For example, email a and feedback hi give a body of
                                          // Email: a, a newline, then Feedback: hi.
                                          final String feed = "Email: " + email.getEditableText().toString() + "\nFeedback: " + feedbacktext.getEditableText().toString();
                                          final GMailSender sender = new GMailSender(
                                                  "sender@example.com",
                                                  "YOUR_PASSWORD");

                                          // Sending does network I/O, so it runs off the main
                                          // thread; both outcomes report back through
                                          // runOnUiThread.
                                          new AsyncTask<Void, Void, Void>() {
                                              @Override
                                              public Void doInBackground(Void... arg) {
                                                  try {
                                                      sender.sendMail("PDF Me for Android - v1.0 - Feedback",
                                                              feed,
                                                              "sender@example.com",
                                                              "developer@example.com");
                                                      runOnUiThread(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              Toast.makeText(MainActivity.this, "Feedback Sent", Toast.LENGTH_SHORT).show();
                                                          }
                                                      });
                                                  } catch (final Exception e) {
                                                      Log.e("SendMail", e.getMessage(), e);
                                                      // Toasts must be shown on the UI thread
                                                      runOnUiThread(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              Toast.makeText(MainActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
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
                ).build();
        email = (EditText) dialog.getCustomView().findViewById(R.id.email);
        feedbacktext = (EditText) dialog.getCustomView().findViewById(R.id.feedbacktext);
        dialog.show();
    }

    /**
     * Interrupting the timer makes its sleep throw, so its loop returns and no more ads are posted
     * for this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.interrupt();
    }

    /**
     * Passes the activity's pause on to the WebView, so it can suspend extra processing while the
     * screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first

        WebView webview = (WebView) findViewById(R.id.browserweb);
        webview.onPause();

    }

    /**
     * Counterpart of onPause; lets the WebView resume its processing.
     */
    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first

        WebView webview = (WebView) findViewById(R.id.browserweb);
        webview.onResume();

    }

    /**
     * Replaced on every displayData call. The listener's displayad reads this field, so it checks
     * the newest ad.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Holds the scroll listener registered in onCreate.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListner;

    /**
     * Runs on the main thread through the timer's handler. Each call creates and loads a fresh
     * interstitial and shows it as soon as it loads. On a no-fill error, a second ad SDK's
     * interstitial is fetched instead and displayed when its request completes. Any other error
     * code shows nothing.
     */
    private void displayData() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayad();
            }

            @Override
            public void onAdFailedToLoad(int errNo) {
                // Fall back to a Millennial Media interstitial when AdMob has no fill
                if (errNo == AdRequest.ERROR_CODE_NO_FILL) {
                    final MMInterstitial interstitial = new MMInterstitial(MainActivity.this);
                    MMRequest request = new MMRequest();
                    interstitial.setMMRequest(request);
                    interstitial.setApid("YOUR_APID");
                    interstitial.setListener(new RequestListener.RequestListenerImpl() {
                        public void requestCompleted(MMAd ad) {
                            interstitial.display();
                        }
                    });
                    interstitial.fetch();
                }
            }

            // Guarding show with isLoaded makes a call for an ad that is not ready do nothing.
            private void displayad() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    /**
     * Returns false instead of throwing when no installed app can handle the intent, which lets
     * callers try a fallback.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;

        }
    }


    /**
     * Reads isFirstRun from the private PREFERENCE file, defaulting to true when the key is
     * absent, so the guide opens on the very first launch. The flag is then written as false with
     * apply, which saves in the background, and later launches skip the guide.
     */
    public void checkFirstRun() {

        boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("isFirstRun", true);

        // Show the guide on first run only
        if (isFirstRun) {
            Intent intent = new Intent(MainActivity.this, Guide.class);
            MainActivity.this.startActivity(intent);

            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
        }


    }

    /**
     * Sets the page progress bar directly, without changing its visibility.
     */
    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }

    /**
     * Converts the page currently shown. The WebView's original URL, the one requested before any
     * redirect, is encoded into the service query, while the non-empty check reads the address-bar
     * text.
     */
    public void bpdfclick(View view) {
        broswerweb = (WebView) findViewById(R.id.browserweb);
        browsertext = (EditText) findViewById(R.id.browsertext);
        // This local realurl shadows the field, so this click leaves the field's value unchanged.
        String realurl = "http://pdfmyurl.com/?url=" + Uri.encode(broswerweb.getOriginalUrl());
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Check for internet connection
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // Checks run in order: offline first, then an empty address bar. A download starts only
        // when both pass.
        if (!isInternetPresent) {
            SnackBar snackbar = new SnackBar(MainActivity.this, "No Internet Connection!");
            snackbar.show();
        } else if ((browsertext.getEditableText().toString().isEmpty())) {
            SnackBar snackbar = new SnackBar(MainActivity.this, "Invalid URL");
            snackbar.show();
        } else {
            // Validation closed
            new DownloadFileFromURL().execute(realurl);
        }
    }

    public void goclick(View view) {
        browsertext = (EditText) findViewById(R.id.browsertext);
        broswerweb = (WebView) findViewById(R.id.browserweb);
        url = browsertext.getEditableText().toString();
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(browsertext.getWindowToken(), 0);

        // The offline notice does not return, so the load below is still attempted.
        if (!isInternetPresent) {
            SnackBar snackbar = new SnackBar(MainActivity.this, "No Internet Connection!");
            snackbar.show();
        }
        if (!(url.contains("."))) {
            realurl = "http://www.google.com/search?q=" + url;
            broswerweb = (WebView) findViewById(R.id.browserweb);
            broswerweb.loadUrl(realurl);
            progress = (ProgressBarDeterminate) findViewById(R.id.progressBar);
            progress.setProgress(0);
        } else if (!(url.contains("http://") || url.contains("https://"))) {
            broswerweb.loadUrl("http://" + url);
            progress = (ProgressBarDeterminate) findViewById(R.id.progressBar);
            progress.setProgress(0);
        } else {
            broswerweb.loadUrl(url);
            progress = (ProgressBarDeterminate) findViewById(R.id.progressBar);
            progress.setProgress(0);
        }

    }

    @Override
    public void onBackPressed() {
        broswerweb = (WebView) findViewById(R.id.browserweb);
        // With the drawer open, Back closes it. With the drawer closed, Back steps the WebView back
        // one page if it can, and asks to exit only on the first page.
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else if (broswerweb.canGoBack()) {
            broswerweb.goBack();
        } else {
            new MaterialDialog.Builder(this)
                    .title("Exit Application?")
                    .content("Do you want to exit?")
                    .positiveText("Ok")
                    .positiveColorRes(R.color.primarycolor)

                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // finish closes this activity, then System.exit(0) ends the whole
                            // process, including the ad timer thread.
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    })

                    .negativeText("No")
                    .negativeColorRes(android.R.color.darker_gray)
                    .show();
        }
    }

    /**
     * Builds an API request from controls found by id. The switch states pick the orientation and
     * optional grayscale, the spinner's selected item supplies page_size, and the address text is
     * appended last without encoding. For example, landscape on, grayscale on, spinner A4 and text
     * a.b give page_size=A4&orientation=landscape&grayscale&url=a.b.
     */
    public void adpdfclick(View view) {
        SwitchCompat orient = (SwitchCompat) findViewById(R.id.orient);
        SwitchCompat grayscale = (SwitchCompat) findViewById(R.id.grayscale);
        Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
        com.rey.material.widget.EditText advancetext = (com.rey.material.widget.EditText) findViewById(R.id.advancetext);
        String orientation = "";
        if (orient.isChecked()) {
            orientation = "landscape";
        } else {
            orientation = "portrait";
        }
        String gray = "";
        if (grayscale.isChecked()) {
            gray = "&grayscale";
        } else {
            gray = "";
        }
        realurl = "http://pdfmyurl.com/api?license=YOUR_LICENSE_KEY&page_size=" + spinner1.getSelectedItem() + "&orientation=" + orientation + gray + "&url=" + advancetext.getEditableText().toString();
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Check for internet connection
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // Same order as bpdfclick: offline first, then empty text, and a download only when both
        // checks pass.
        if (!isInternetPresent) {
            SnackBar snackbar = new SnackBar(MainActivity.this, "No Internet Connection!");
            snackbar.show();
        } else if ((advancetext.getEditableText().toString().isEmpty())) {
            SnackBar snackbar = new SnackBar(MainActivity.this, "Invalid URL");
            snackbar.show();
        } else {
            new DownloadFileFromURL().execute(realurl);

        }

    }

    @Override
    public void onFolderSelection(File file) {
        Toast.makeText(MainActivity.this, file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Computed when the download is created, so each download gets its own file, and the
         * completion dialog reopens the file by this same name. The pattern puts day, month, year,
         * hours, minutes and seconds into the name, joined by underscores.
         */
        final String filename = "PDF Me(" + fmt.format(new Date()) + ").pdf";
        /**
         * Progress dialog shown in onPreExecute and dismissed in onPostExecute.
         */
        MaterialDialog dialog;
        /**
         * builder drives the progress dialog and builder2 the completion dialog. Both are tied to
         * the activity that created the task.
         */
        MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this);
        MaterialDialog.Builder builder2 = new MaterialDialog.Builder(MainActivity.this);

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // progress(true, 0) makes the dialog an indeterminate spinner with no percentage.
            builder.title("Downloading PDF");
            builder.content("PDF is being downloaded please wait...");
            builder.progress(true, 0);
            builder.progressIndeterminateStyle(false);
            // Cancelling only closes this dialog. The task keeps running and the result still
            // follows.
            builder.cancelable(true);
            dialog = builder.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Returns null on success and the text Download Failed on any exception; onPostExecute
            // treats null as success.
            int count;
            InputStream input = null;
            OutputStream output = null;
            URLConnection conection = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(f_url[0]);
                conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // Creates the folder on first use; an existing folder is reused as is.
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");

                    }
                }
                // Written to mediaStorageDir even if mkdirs failed above. In that case the
                // FileOutputStream throws and the catch below reports it.
                File ourfile = new File(mediaStorageDir + "/" + filename);

                // Output stream to write file
                output = new FileOutputStream(ourfile);

                // Bytes are copied in 1024-byte chunks out of the 8192-byte buffered stream.
                byte data[] = new byte[1024];

                // total is a long, so total * 100 stays in range for any real file size. For
                // example, after 512 of 2048 bytes the published progress is 25.
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (final Exception e) {

                    Log.e("Error: ", e.getMessage(), e);
                    // The message is returned instead of thrown, so onPostExecute can show it on
                    // the main thread.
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

            // Reached only when the copy finished without an exception; null means success.
            return null;
        }



        /**
         * After completing background task
         * Dismiss the progress dialog **
         */
        @Override
        protected void onPostExecute(final String failure) {
            // The progress dialog is closed first, whatever the outcome.
            dialog.dismiss();
            if (failure != null) {
                // On failure only a snackbar with the message appears: no completion dialog and no
                // vibration.
                new SnackBar(MainActivity.this, failure).show();
                return;
            }
            // dismiss the dialog after the file was downloaded
            builder2.title("Download Completed");
            builder2.content("PDF is downloaded in PDF Me folder.");
            builder2.positiveText("OPEN");
            builder2.negativeText("CLOSE");
            builder2.positiveColor(Color.RED);
            builder2.negativeColor(Color.GRAY);
            // A 300 ms vibration marks a finished download.
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
            builder2.callback(new MaterialDialog.ButtonCallback() {
                // This field initializer runs when the callback object is created, so the
                // completion dialog is built and shown at that moment.
                MaterialDialog materialDialog = builder2.show();

                @Override
                public void onPositive(MaterialDialog dialog) {

                    // The file may have been removed since, so it is checked before the viewer is
                    // launched. If it is missing, the dialog just closes.
                    File pdfFile = new File(mediaStorageDir + "/" + filename);
                    if (pdfFile.exists()) {
                        // Uri.fromFile gives a file URI for the path. Paired with the
                        // application/pdf type, it asks an installed PDF viewer to open the file,
                        // and a long toast appears when none exists.
                        Uri path = Uri.fromFile(pdfFile);
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        try {
                            startActivity(pdfIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                        }
                    }
                    dialog.dismiss();
                }

                // CLOSE only dismisses the dialog; the downloaded file stays in the folder.
                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }
}
