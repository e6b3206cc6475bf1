/*
 * Runs a survey inside two WebViews and returns its outcome to the app that started it for result.
 * onCreate saves the key and member id, sizes the window from the layout_type extra, and posts
 * get_survey. Each RestTask reply comes back through onResp, routed by request code 1, 2 or 3. A
 * survey reply may first register the member, then loads the survey in the main view and an
 * unsubscribe page in the second view. Finished URLs in the main view are matched by keyword to
 * set the result and finish, using the shared surveyData, currentUrl and static SurveyResult
 * fields.
 */
package com.obrirex.surveysdk;

import com.weltalor.earn.money.R;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class MphActivity extends AppCompatActivity implements RestTask.CallBack {

    /**
     * Shows the survey, the result pages and any unsubscribe pages forwarded from the second view.
     */
    private WebView mainWebView;
    /**
     * Shows the unsubscribe link page loaded from the server.
     */
    private WebView unsubscribeWebView;

    /**
     * The data object from the latest get_survey reply; loadSurveyWithUnsubscribe reads it, and it
     * is returned under extras on unregister.
     */
    private JSONObject surveyData;
    /**
     * Sized by applyDialogLayout and colored from the border color extra.
     */
    private RelativeLayout dialogBorder;

    //............store current url which is running in main wevbview
    private String currentUrl;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkReceiver;

    //................this is for main webview  handles the unregister and result screens
    private final WebViewClient mainWebViewClient = new WebViewClient() {

        // Tests the finished URL against keywords in a fixed order and acts on the first match, so
        // a URL holding both unregister and complete ends as an unregister. Pages that match none,
        // including the survey itself, change nothing except currentUrl.
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // The local error pages are not kept: a returning connection reloads the survey.
            if (!url.startsWith("file:///android_asset/")) {
                currentUrl=url;
            }
            // Leaving through the unregister page returns RESULT_OK with the survey data object,
            // minus its url entry, as a JSON string under the extras key. Nothing happens if no
            // survey data has arrived yet.
            if (url.contains("unregister")) {

                if(surveyData!=null) {
                    surveyData.remove("url");
                    Intent result = new Intent();
                    if (surveyData != null) {
                        result.putExtra("extras", surveyData.toString());
                        setResult(RESULT_OK, result);
                        currentUrl=null;
                        finish();
                    }

                }

            } else if (url.contains("thankyou")
                    || url.contains("quota_full")
                    || url.contains("early_screen_out")
                    || url.contains("screener_screen_out")
                    || url.contains("pre_route_screen_out")
                    || url.contains("no_surveys")) {

                //...wait for 3 seconds

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Runs 3 s after an end page loads. The transaction id is empty and points
                        // are 0. Status is set only for quota_full, early_screen_out and
                        // no_surveys, so thankyou, screener_screen_out and pre_route_screen_out
                        // return with no status extra. For example, a page with quota_full in its
                        // URL yields status quotafull, points 0 and an empty txid.
                        Intent result = new Intent();
                        result.putExtra(IntentConstants.TRANSACTION_ID, "");
                        result.putExtra(IntentConstants.POINTS, 0);
                        if (url.contains("quota_full")) {
                            result.putExtra(IntentConstants.STATUS, "quotafull");

                        } else if (url.contains("early_screen_out")) {
                            result.putExtra(IntentConstants.STATUS, "screenout");

                        } else if (url.contains("no_surveys")) {
                            result.putExtra(IntentConstants.STATUS, "no_surveys");
                        }
                        setResult(RESULT_OK, result);
                            currentUrl=null;
                        finish();

                    }
                }, 3000);


            } else if (url.contains("complete")) {

                // The close button is hidden for the 3 s wait, so the user cannot cancel from it
                // while the completion result is being settled.
                findViewById(R.id.close).setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A transaction id taken from the get_survey payload finishes at once;
                        // otherwise the server is asked for one.
                        if (SurveyResult.transactionId != null && !SurveyResult.transactionId.isEmpty()) {
                           finishWithTransaction();

                        } else {

                            // The last path segment of the complete URL is posted as MEMBER_ID.
                            // For example, .../complete/ab12 gives the body MEMBER_ID=ab12, and
                            // the reply returns as request code 2 to handleTransactionResult.
                            String key = url.substring(url.lastIndexOf("/") + 1);
                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("MEMBER_ID", key);
                            String body = builder.build().getEncodedQuery();
                            RestTask task = new RestTask(MphConstants.BACKEND_URL + "/register/decrd/",
                                    RestTask.POST,
                                    body,
                                    MphActivity.this,
                                    2);
                            task.execute();

                        }
                    }
                }, 3000);

            } else if (url.contains("redirect")) {
                // A redirect page asks for another survey, and its reply runs through
                // parseSurveyResponse again as request code 1.
                requestSurvey();


            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error page is an asset URL, so onPageFinished does not record it and currentUrl
            // keeps the last real page for the network receiver to reload.
            mainWebView.loadUrl("file:///android_asset/somthing_went_wrong.html");

        }
    };


    //....this is for unsubscribe webview, forwards unsubscribe pages to the main webview
    private final WebViewClient unsubscribeWebViewClient = new WebViewClient() {


        @Override
        public void onPageFinished(WebView view, final String url) {


            super.onPageFinished(view, url);
            // Schedules a redraw of the unsubscribe view 500 ms after each page finishes.
            unsubscribeWebView.postInvalidateDelayed(500);
            // Unsubscribe, confirmation and help pages are shown in the main view instead of this
            // one.
            if (url.contains("unregister") || url.contains("areyousure") || url.contains("help")) {

                mainWebView.loadUrl(url);


            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Catching these pages as they start and stopping this view's load keeps its current
            // page in place while the main view opens the target; onPageFinished applies the same
            // test.
            if (url.contains("unregister") || url.contains("areyousure") || url.contains("help")) {

                mainWebView.loadUrl(url);
                view.stopLoading();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load here is replaced by a blank asset page.
            unsubscribeWebView.loadUrl("file:///android_asset/blankpage.html");

        }
    };

    /**
     * Reads the platform's status_bar_height dimension in pixels, or returns 0 when the identifier
     * is not found; the dialog layouts use it as their margin.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * requestFeature must come before setContentView, so the window is configured first. The main
     * view shows a Loading placeholder until the get_survey reply replaces it.
     */
    private void setupWebViews() {

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.customDiloganimation;

        setContentView(R.layout.survey_web);
        mainWebView = (WebView) findViewById(R.id.main_webview);
        unsubscribeWebView = (WebView) findViewById(R.id.unsubscribe_webview);

        // JavaScript and DOM storage are on for the survey pages. The unsubscribe view gets the
        // same two settings but no zoom setting and no chrome client.
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setSupportZoom(true);
        mainWebView.getSettings().setLoadsImagesAutomatically(true);
        mainWebView.setWebViewClient(mainWebViewClient);
        mainWebView.setWebChromeClient(new WebChromeClient());
        mainWebView.loadDataWithBaseURL    ("", "<html><head></head><body><center><small>Loading...</small></center></body></html>", "text/html", "utf-8", "");


        unsubscribeWebView.getSettings().setJavaScriptEnabled(true);
        unsubscribeWebView.getSettings().setDomStorageEnabled(true);
        unsubscribeWebView.setWebViewClient(unsubscribeWebViewClient);
        dialogBorder = (RelativeLayout) findViewById(R.id.dialog_border);

    }


    //region screen configurations

    private void applyLayoutType(Intent intent) {
        // Resizes the window for the dialog layout types, then applyDialogLayout gives the border
        // view matching dimensions. It runs from onCreate and again on configuration changes, so
        // the sizes follow rotation.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A missing extra means LAYOUT_TYPE_FULL_SCREEN_NO_TITLE. Type 2, LAYOUT_TYPE_FULL_SCREEN,
        // matches no case and keeps the window as the theme set it.
        int layoutType = intent.getIntExtra(IntentConstants.SCREEN_LAYOUT_TYPE,
                MphConstants.LAYOUT_TYPE_FULL_SCREEN_NO_TITLE);
        int screenWidth;
        int screenHeight;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // Below API 13 the point stays 0 by 0, and every size below is computed from those zeros.
        if (Build.VERSION.SDK_INT >= 13)
            display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;


        switch (layoutType) {

            case MphConstants.LAYOUT_TYPE_FULL_SCREEN_NO_TITLE:

                break;


            case MphConstants.LAYOUT_TYPE_DIALOG_LARGE:

                // The large dialog trims one status bar height off the height and two off the
                // width. For example, a 1080 by 1920 display with a 60 px bar gives 960 by 1860.
                int margin = getStatusBarHeight();
                params.height = screenHeight - margin;
                params.width = screenWidth - margin * 2;
                window.setAttributes(params);
                break;

            case MphConstants.LAYOUT_TYPE_DIALOG_SMALL:

                // The small dialog trims 10% of the shorter side, in integer math, from both
                // dimensions, plus the status bar from the height. For example, 1080 by 1920 with
                // a 60 px bar trims 108, giving width 972 and height 1752.
                int redcu = 0;
                if (screenHeight * 10 / 100 <= screenWidth * 10 / 100) {
                    redcu = screenHeight * 10 / 100;
                } else {
                    redcu = screenWidth * 10 / 100;
                }

                params.height = screenHeight - (redcu + getStatusBarHeight());
                params.width = screenWidth - redcu;
                window.setAttributes(params);
                break;
        }

        // Runs for every layout type, including full screen, where the window itself was left
        // unchanged.
        applyDialogLayout(intent);


    }


    //......this method decides  how webview will render
    private void parseSurveyResponse(String response) throws JSONException {


        // Malformed JSON throws here and reaches the catch in onResp. A reply is handled by
        // whichever it carries, checked in this order: data, then message, then neither.
        JSONObject surveyResponse = new JSONObject(response);
        MemberPreferences pref = new MemberPreferences(this,false);


        if (surveyResponse.has("data") && !surveyResponse.isNull("data")) {


            try {
                surveyData = surveyResponse.getJSONObject("data");
                //..add transaction Id
                try {
                    // getString throws when transaction_id is absent, which also skips the points,
                    // and the inner catch keeps that from stopping the survey load. An empty id
                    // leaves any earlier SurveyResult.transactionId in place.
                    if (surveyData.has("payload") && !surveyData.isNull("payload")) {
                        JSONObject payload = surveyData.getJSONObject("payload");
                        if (payload.getString("transaction_id") != null && !payload.getString("transaction_id").isEmpty()) {
                            SurveyResult.transactionId = payload.getString("transaction_id");
                        }
                        SurveyResult.points = payload.getInt("points");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (surveyData != null && surveyData.has("url")) {


                    // With no member key saved, the member is registered first under the saved
                    // member id or the device id. The survey is loaded only when that reply
                    // arrives as request code 3.
                    if (pref.getMemberKey() == null) {

                        String memberId = pref.getMemberId();
                        if (memberId == null) {
                            memberId = DeviceUtils.getDeviceId(this);
                        }
                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("MEMBER_ID", memberId);
                        String body = builder.build().getEncodedQuery();
                        new RestTask(MphConstants.BACKEND_URL + "/register/ecrd", RestTask.POST, body, this, 3).execute();


                    } else {

                        // The presence of is_register, whatever its value, adds /isr to the
                        // unsubscribe URL. The survey URL is recorded in currentUrl before loading
                        // so the network receiver can reload it.
                        if (surveyData.has("is_register")) {

                            unsubscribeWebView.loadUrl(MphConstants.BACKEND_URL + "/register/unsuburl/" + pref.getKey() + "/" + pref.getMemberKey() + "/isr");
                            currentUrl=surveyData.getString("url");
                            mainWebView.loadUrl(currentUrl);

                        }else
                        {
                            unsubscribeWebView.loadUrl(MphConstants.BACKEND_URL + "/register/unsuburl/" + pref.getKey() + "/" + pref.getMemberKey());
                            currentUrl=surveyData.getString("url");
                            mainWebView.loadUrl(currentUrl);
                        }


                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (surveyResponse.has("message") && !surveyResponse.isNull("message")) {

            try {
                // A server message is HTML-escaped, so its text is shown literally as a heading in
                // place of the placeholder.
                String data = "<html><head></head><body><center><h1>" + TextUtils.htmlEncode(surveyResponse.getString("message")) + "</h1>" + "</center></body></html>";

                mainWebView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // A reply with neither field leaves the Loading placeholder in place and shows a
            // toast.
            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

        }
    }
    //endregion

    //...this method returns result to application with status
    private void finishWithTransaction() {
        // Returns status complete with the stored points and transaction id, then clears the id so
        // a later completion with no new payload id goes to the server. Points are left as they
        // are.
        Intent result = new Intent();
        result.putExtra(IntentConstants.TRANSACTION_ID, SurveyResult.transactionId);
        result.putExtra(IntentConstants.POINTS, SurveyResult.points);
        result.putExtra(IntentConstants.STATUS, "complete");
        setResult(RESULT_OK, result);
        SurveyResult.transactionId=null;
        finish();
    }

    private void applyDialogLayout(Intent intent) {

        // Gives the border view the same sizes applyLayoutType gave the window, with a bottom
        // margin of one status bar height for the large dialog. Types 1, 3 and 4 attach a new
        // SoftKeyboardResizer on every call; type 2 attaches none.
        int layoutType = intent.getIntExtra(IntentConstants.SCREEN_LAYOUT_TYPE,
                MphConstants.LAYOUT_TYPE_FULL_SCREEN_NO_TITLE);
        int screenWidth;
        int screenHeight;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= 13)
            display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;


        switch (layoutType) {
            case MphConstants.LAYOUT_TYPE_FULL_SCREEN_NO_TITLE:

                new SoftKeyboardResizer(this);
                break;

            case MphConstants.LAYOUT_TYPE_DIALOG_LARGE:

                int width;
                int height;
                int margin = getStatusBarHeight();
                width = screenWidth - margin * 2;
                height = screenHeight - margin;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.setMargins(0, 0, 0, margin);
                dialogBorder.setLayoutParams(params);
                new SoftKeyboardResizer(this);
                break;

            case MphConstants.LAYOUT_TYPE_DIALOG_SMALL:

                int redcu = 0;
                if (screenHeight * 10 / 100 <= screenWidth * 10 / 100) {
                    redcu = screenHeight * 10 / 100;
                } else {
                    redcu = screenWidth * 10 / 100;
                }
                width = screenWidth - redcu;
                height = screenHeight - (redcu + getStatusBarHeight());
                params = new RelativeLayout.LayoutParams(width, height);
                dialogBorder.setLayoutParams(params);
                new SoftKeyboardResizer(this);
                break;
        }
    }

    //...this method called after the member is registered on the server
    private void loadSurveyWithUnsubscribe(String memberKey) {
        //...save member key in local storage
        MemberPreferences pref = new MemberPreferences(this, true);
        // The registration reply body is stored as the member key, so later survey replies skip
        // registration. currentUrl is not set here; it is filled when the survey page finishes
        // loading.
        pref.saveMemberKey(memberKey);
        try {

            if (surveyData != null && surveyData.has("url")) {

                if(surveyData.has("is_register"))
                {

                    unsubscribeWebView.loadUrl(MphConstants.BACKEND_URL + "/register/unsuburl/" + pref.getKey() + "/" + memberKey+"/isr");
                    mainWebView.loadUrl(surveyData.getString("url"));
                }else
                {
                    unsubscribeWebView.loadUrl(MphConstants.BACKEND_URL + "/register/unsuburl/" + pref.getKey() + "/" + memberKey);
                    mainWebView.loadUrl(surveyData.getString("url"));

                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //........this method requests a survey with the stored key and member id
    private void requestSurvey() {

        // Posts KEY, MEMBER_ID and DEVICE_ID form-encoded, for example
        // KEY=k1&MEMBER_ID=m1&DEVICE_ID=d1. The device id also stands in for a missing member id,
        // and the reply returns as request code 1.
        MemberPreferences pref = new MemberPreferences(this, false);
        String key;
        String memberId;
        key = pref.getKey() != null ? pref.getKey() : null;
        memberId = pref.getMemberId() != null ? pref.getMemberId() : DeviceUtils.getDeviceId(this);

        Uri.Builder builder = new Uri.Builder().appendQueryParameter("KEY", key)
                .appendQueryParameter("MEMBER_ID", memberId).appendQueryParameter("DEVICE_ID", DeviceUtils.getDeviceId(this));
        String body = builder.build().getEncodedQuery();
        RestTask task = new RestTask(MphConstants.BACKEND_URL + "/survey_route/get_survey", RestTask.POST, body, this, 1);
        task.execute();


    }

    //...this method parse result and call transaction complete method
    private void handleTransactionResult(String response) {
        // Expects the reply as points:transactionId; for example, 25:TX9 sets points to 25 and the
        // transaction to TX9, then finishes. A non-numeric points part is caught and the activity
        // stays open, and a null reply does nothing.
        if (response != null) {
            String[] data = response.split(":");

            try {
                SurveyResult.points = Integer.parseInt(data[0]);
                SurveyResult.transactionId = data[1];
                finishWithTransaction();

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Takes a View so it can serve as a click handler; closing this way cancels just as the back
     * key does.
     */
    public void close(View view) {
        onBackPressed();

    }

    //************Activity Life cycle Overridden methods  *****************//

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the window and border sizes for the new display size when a configuration
        // change is delivered to this activity instead of recreating it.
        super.onConfigurationChanged(newConfig);

        Intent intent = getIntent();
        if (intent.hasExtra(IntentConstants.SCREEN_LAYOUT_TYPE)) {
            applyLayoutType(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and window flags are chosen before super.onCreate and before any content is set,
        // as the platform requires. Type 2 only drops the action bar, type 1 also removes the
        // title and goes full screen, and the dialog types keep the declared theme.
        if (getIntent().hasExtra(IntentConstants.SCREEN_LAYOUT_TYPE)) {

            if (getIntent().getIntExtra(IntentConstants.SCREEN_LAYOUT_TYPE,
                    MphConstants.LAYOUT_TYPE_FULL_SCREEN_NO_TITLE) == MphConstants.LAYOUT_TYPE_FULL_SCREEN) {

                setTheme(R.style.Theme_AppCompat_NoActionBar);


            } else if (getIntent().getIntExtra(IntentConstants.SCREEN_LAYOUT_TYPE,
                    MphConstants.LAYOUT_TYPE_FULL_SCREEN_NO_TITLE) == MphConstants.LAYOUT_TYPE_FULL_SCREEN_NO_TITLE) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setTheme(R.style.Theme_AppCompat_NoActionBar);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        }
        super.onCreate(savedInstanceState);

        setupWebViews();

        //...just for initializing preferences
        MemberPreferences pref = new MemberPreferences(this, true);
        pref.initialize();
        // Connectivity and Wi-Fi state changes reload or replace the main view's page.
        // CONNECTIVITY_ACTION is sticky, so the receiver can also fire right after registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION );
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION );
        networkReceiver = new NetworkChangeReceiver();
        this.registerReceiver(networkReceiver, intentFilter );


        // A recreated activity with saved state sends no new request.
        if (savedInstanceState == null) {

            // Only startActivityForResult gives a calling activity; any other way of starting
            // throws.
            if(getCallingActivity()==null)
            {
                throw new IllegalAccessError("Error MphActivity Can be called for result only");
            }else
            {

                Intent data = getIntent();

                // Without a KEY extra the activity shows a toast and finishes with no result set.
                if (data.hasExtra(IntentConstants.KEY)) {

                    String key = data.getStringExtra(IntentConstants.KEY);
                    Log.i("TAG","got key");
                    String memberId = null;
                    if (data.hasExtra(IntentConstants.MEMBER_ID)) {
                        memberId = data.getStringExtra(IntentConstants.MEMBER_ID);
                        // A blank member id becomes the device id. An absent one is saved as null,
                        // and requestSurvey later falls back to the device id.
                        if(memberId.trim().isEmpty())
                        {
                            memberId=DeviceUtils.getDeviceId(this);
                        }



                    }

                    pref = new MemberPreferences(MphActivity.this, true);

                    if (memberId != null) {
                        pref.saveCredentials(memberId, key);

                    } else {
                        pref.saveCredentials(null, key);

                    }

                    if (data.hasExtra(IntentConstants.SCREEN_LAYOUT_TYPE)) {
                        applyLayoutType(data);
                    }

                    // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException on anything it cannot parse; an empty value is
                    // skipped.
                    if (data.hasExtra(IntentConstants.BORDER_COLOR)) {
                        String brColor = data.getStringExtra(IntentConstants.BORDER_COLOR);
                        if (!brColor.isEmpty()) {
                            dialogBorder.setBackgroundColor(Color.parseColor(brColor));
                        }

                    }

                    requestSurvey();
                } else {
                    Toast.makeText(this, "Invalid Request Please Add Valid Key", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver registration in onCreate.
        if(networkReceiver!=null)
        unregisterReceiver(networkReceiver);
    }

    //region RestClient Callbacks

    @Override
    public void onErr(String data, int requestCode) {
        //..some thing went wrong

        runOnUiThread(new Runnable() {
            // RestTask may call onErr from its worker thread inside sendGet or sendPost, so the
            // toast is posted to the UI thread. The activity stays open, and the request code is
            // not used.
            @Override
            public void run() {
                Toast.makeText(MphActivity.this,"Something Went Wrong",Toast.LENGTH_LONG).show();

            }
        });


    }

    @Override
    public void onResp(String response, int requestCode) {


        // Replies arrive on the main thread through onPostExecute. Code 1 is get_survey, 2 is
        // /register/decrd/ from the complete page, and 3 is /register/ecrd member registration;
        // other codes are ignored.
        switch (requestCode) {

            case 1:
                try {
                    parseSurveyResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            //...case decrd will return transaction id if survey completed succefully
            case 2:

                handleTransactionResult(response);
                break;
            case 3:
                loadSurveyWithUnsubscribe(response);
                break;
        }
    }

    //......this class resizes the content when the softkeyboard is drawn on the screen
    class SoftKeyboardResizer {

        private FrameLayout.LayoutParams contentParams;
        private View contentView;
        private int previousHeight;

        /**
         * Watches the first child of the content frame, which is the inflated layout, and
         * recomputes its height on every global layout pass.
         */
        private SoftKeyboardResizer(final Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resizeContent();
                }
            });
            // The cast holds because this view's parent is the FrameLayout android.R.id.content.
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        /**
         * Acts only when the visible height changes, so the requestLayout it triggers does not
         * loop. A drop of more than a quarter of the root height counts as a keyboard. With root
         * 1920 and visible 1100, the drop is 820, which is over 480, so the height becomes 1100.
         * With visible 1860 the drop is 60, so the height stays 1920.
         */
        private void resizeContent() {
            int availableHeight = computeVisibleHeight();
            if (availableHeight != previousHeight) {
                int rootViewHeight = contentView.getRootView().getHeight();
                int keyboardHeight = rootViewHeight - availableHeight;
                if (keyboardHeight > rootViewHeight / 4) {
                    contentParams.height = rootViewHeight - keyboardHeight;
                } else {
                    contentParams.height = rootViewHeight;
                }
                contentView.requestLayout();
                previousHeight = availableHeight;
            }
        }

        /**
         * The window's visible frame excludes the status bar and any keyboard covering the window.
         */
        private int computeVisibleHeight() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }


    }
    //...this broadcast receiver is used here for handle internet connectivity

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // When Wi-Fi or mobile is connected, currentUrl is reloaded; it holds the last
            // non-asset page the main view finished. With no connection the nointernet asset page
            // is shown, which is not recorded, so the next connection returns to the survey.
            ConnectivityManager ConnectionManager = (ConnectivityManager)context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = ConnectionManager.
                    getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = ConnectionManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
                mainWebView.loadUrl(currentUrl);
            }
            else
            {
                mainWebView.loadUrl("file:///android_asset/nointernet.html");
            }

        }
    }

}
