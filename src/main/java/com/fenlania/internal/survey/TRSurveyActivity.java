/*
 * Hosts a survey in a full-screen WebView with an action bar, a progress dialog and a reload menu
 * item. It works on a clone of the shared survey, while buildSurveyUrl reads the shared one.
 * SurveyWebViewClient updates the package-visible flags pageFinished, redirected, loadTimerPending
 * and abandonConfirmed, and onPageLoadFinished reads them to decide when to hide the progress
 * dialog. Back closes at once on survey-host pages and otherwise asks the user to confirm the
 * abandon.
 */
package com.fenlania.internal.survey;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenlania.internal.SurveyManager;
import com.fenlania.internal.TapResearchSdk;
import com.fenlania.internal.api.Survey;
import com.fenlania.sdk.TapResearchSurveyListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TRSurveyActivity extends Activity {

    WebView webView;
    Survey surveyConfig;
    private final int version = 1;
    String cpIdentifier;
    boolean pageFinished = true;
    boolean redirected = false;
    boolean loadTimerPending = false;
    boolean abandonConfirmed = false;
    private ProgressDialog progressDialog;
    private TapResearchSurveyListener listener;

    public TRSurveyActivity() {
        super();

        listener = TapResearchSdk.getInstance().surveyListener;

        // Runs during construction, so a survey is expected to be set in SurveyManager already. If
        // cloning throws, the shared instance is used directly.
        Survey originalSurvey = SurveyManager.getInstance().getSurvey();
        try {
            surveyConfig = (Survey) originalSurvey.clone();
        } catch (CloneNotSupportedException e) {
            surveyConfig = originalSurvey;
        }

    }

    /**
     * Appends the app session id and SDK version to the shared offer URL. For session 42, an offer
     * URL ending in ?tid=7 becomes ?tid=7&asid=42&version=1.2.6. The offer URL is expected to hold
     * a query string already, since the suffix starts with &.
     */
    final String buildSurveyUrl() {
        int appSdkId = SurveyManager.getInstance().getAppSession().id;
        String surveyUrl = SurveyManager.getInstance().getSurvey().offerUrl
                + String.format("&asid=%d&version=", appSdkId);

        surveyUrl += "1.2.6";

        return surveyUrl;
    }

    private void onPageLoaded(String url) {
        boolean surveyPage = isSurveyUrl(url);

        // After an abandon is confirmed, the dialog stays up through non-survey pages and is
        // hidden once a survey-host page loads, and the flag is then cleared.
        if (!abandonConfirmed || surveyPage) {
            showProgress(false);
            abandonConfirmed = false;
        }
    }

    void showProgress(boolean show) {
        // These guards keep at most one dialog: a second show, or a dismiss with no dialog, only
        // logs.
        if (show && progressDialog != null)
            Log.d("TRLogTag", "Progress Dialog: show, but dialog already exists.");
        else if (!show && progressDialog == null)
            Log.d("TRLogTag", "Progress Dialog: dismiss, but dialog does not exist.");
        else if (show) {
            Log.d("TRLogTag", "Progress Dialog: Initialize");
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.show();

            // Each new dialog starts a fresh five-second timer that can hide it if no page
            // finishes.
            startLoadTimer();
        } else {
            try {
                Log.d("TRLogTag", "Progress Dialog: isShowing");
                if (progressDialog.isShowing()) {
                    Log.d("TRLogTag", "Progress Dialog: Attempting to dismiss.");
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                Log.d("TRLogTag", "Progress Dialog: IllegalArgument " + e.getMessage());
            } catch (Exception e) {
                Log.d("TRLogTag", "Progress Dialog: Exception" + e.getMessage());
                // The finally block still runs after this return, so the field is cleared on every
                // dismiss path.
                return;
            } finally {
                Log.d("TRLogTag", "Progress Dialog: Set to null.");
                progressDialog = null;
            }
        }
    }

    private void startLoadTimer() {
        loadTimerPending = true;

        Thread loadTimeoutThread = new Thread(new LoadTimeoutRunnable(this));
        loadTimeoutThread.start();
    }

    final boolean isSurveyUrl(String urlString) {
        Uri parsedUri = Uri.parse(urlString);
        String host = parsedUri.getHost();

        // A URL without a host counts as a survey page, as does any host containing either fixed
        // marker.
        if (host == null ||
                host.contains("10.0.2.2") ||
                host.contains("surveypanel")) {

            return true;
        }
        return false;
    }

    /**
     * Maps each query parameter name to its first decoded value, and a URL with no query gives an
     * empty map.
     */
    final Map parseQueryParams(String urlString) {
        Uri parsedUri = Uri.parse(urlString);
        Set params = parsedUri.getQueryParameterNames();

        HashMap map = new HashMap(params.size());

        Iterator paramIter = params.iterator();
        while (paramIter.hasNext()) {
            String key = (String) paramIter.next();
            String value = parsedUri.getQueryParameter(key);

            map.put(key, value);
        }

        return map;
    }

    /**
     * With redirected false, pageFinished becomes true, the timer is cancelled and onPageLoaded
     * runs. With redirected true, this finish belongs to a page that was navigated away from, so
     * it only clears redirected and the next finish completes the load.
     */
    final void onPageLoadFinished(String url) {
        if (redirected == false)
            pageFinished = true;
        if (pageFinished && !redirected) {
            loadTimerPending = false;

            Log.d("TRLogTag", "Webview Finished loading: " + url);
            onPageLoaded(url);
        } else {
            Log.d("TRLogTag", "Webview Finished loading: " + url);
            redirected = false;
        }
    }

    public void onBackPressed() {
        // On a survey-host page, back closes at once, notifies SurveyManager and the listener, and
        // skips the abandon prompt.
        if (isSurveyUrl(webView.getUrl())) {
            SurveyManager.getInstance().setSurveyShowing(false);
            SurveyManager.getInstance().onSurveyClosed();

            if (listener != null) {
                listener.onSurveyModalClosed();
            }
            finish();
            return;
        }

        Survey surveyConfigCopy = surveyConfig;
        String title = surveyConfigCopy.getText("abandon_alert_title");
        String message = surveyConfigCopy.getText("abandon");
        String positive = surveyConfigCopy.getText("abandon_alert_continue");
        String neutral = surveyConfigCopy.getText("abandon_alert_cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(neutral, new CancelClickListener(this));
        // The continue label goes on the negative button and starts the abandon flow, while the
        // neutral button only dismisses.
        builder.setNegativeButton(positive, new ContinueClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Window flags and the action bar feature are requested before super.onCreate and
        // setContentView, because Android requires window features before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle("SurveyPanel");
        actionBar.setDisplayHomeAsUpEnabled(true);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lp);

        webView = new WebView(this);
        webView.setLayoutParams(lp);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebChromeClient(new SurveyChromeClient(this));
        webView.setWebViewClient(new SurveyWebViewClient(this));
        linearLayout.addView(webView);

        // Shown before the first load so the initial page gets a progress dialog and a running
        // timeout.
        showProgress(true);
        setContentView(linearLayout);

        String surveyUrl = buildSurveyUrl();
        webView.loadUrl(surveyUrl);

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 marks the reload entry, and onOptionsItemSelected matches on it.
        MenuItem refreshMenuItem = menu.add(0, 1, 0, "Reload");
        refreshMenuItem.setTitle("Reload");
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            showProgress(true);
            webView.reload();
        } else {
            // Any other item, including the home-as-up arrow, behaves like back.
            onBackPressed();
        }
        return true;
    }


}
