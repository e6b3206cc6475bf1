/*
 * Routes every WebView navigation through the activity's shared state. shouldOverrideUrlLoading
 * handles survey-host redirects and identifier capture, then loads each URL itself and returns
 * true. onPageStarted clears pageFinished, and both onPageFinished and onReceivedError hand off to
 * onPageLoadFinished, which uses pageFinished and redirected to tell real page ends from
 * redirects.
 */
package com.fenlania.internal.survey;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlania.internal.EventBus;
import com.fenlania.internal.SurveyManager;
import com.fenlania.internal.api.Survey;
import com.fenlania.internal.api.TrackUrlRequest;

import java.util.Map;

class SurveyWebViewClient extends WebViewClient {
    final TRSurveyActivity activity;

    SurveyWebViewClient(TRSurveyActivity trSurveyActivity) {
        super();
        activity = trSurveyActivity;
    }

    public void onPageFinished(WebView view, String url) {
        activity.onPageLoadFinished(view.getUrl());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.pageFinished = false;
        if (activity.isSurveyUrl(url)) {
            // Status-callback pages on the survey host show the progress dialog while they load.
            if (url.contains("status_cb")) {
                activity.showProgress(true);
            }
        }

        Log.d("TRLogTag", "Webview started loading: " + url);
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A failed load also counts as a page end, so the load state is still cleared and the
        // dialog can be hidden.
        activity.onPageLoadFinished(view.getUrl());
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("TRLogTag", "WebView ShouldOverride: " + url);
        if (activity.isSurveyUrl(url)) {
            // Pre-entry URLs carry cp_identifier and the real entry_url. The identifier is kept in
            // memory and in a cookie, where ContinueClickListener can recover it, and the view
            // jumps straight to entry_url.
            if (url.contains("sdk_pre_entry")) {
                Map queryParams = activity.parseQueryParams(url);

                String cpIdentifier = (String) queryParams.get("cp_identifier");
                activity.cpIdentifier = cpIdentifier;

                // Store cp_identifier in the cookie manager
                CookieManager.getInstance().setCookie(android.net.Uri.parse(activity.surveyConfig.offerUrl).getHost(), "cp_identifier=" + cpIdentifier);

                String redirectUrl = (String) queryParams.get("entry_url");
                view.loadUrl(redirectUrl);

                return true;
            }

            if (url.contains("?tid=")) {
                Survey config = activity.surveyConfig;
                // Replaces a pre_entry offer URL with this tid URL in the shared survey, so later
                // buildSurveyUrl calls start from the tid URL.
                if (config.offerUrl.contains("/pre_entry?")) {
                    config.offerUrl = url;
                    SurveyManager.getInstance().setSurvey(config);
                }
            }

            // Any other survey-host navigation drops the in-memory identifier, while the cookie
            // copy remains.
            activity.cpIdentifier = null;
        } else {
            if (activity.cpIdentifier != null) {
                TrackUrlRequest trackUrlRequest = new TrackUrlRequest(activity.cpIdentifier, url);
                EventBus.getInstance().post(trackUrlRequest);
            }
        }

        // A navigation that arrives before the previous page finished is treated as a redirect, so
        // the next onPageLoadFinished is skipped.
        if (activity.pageFinished == false) {
            Log.d("TRLogTag", "Webview Should Override - redirect true");
            activity.redirected = true;
        }
        activity.pageFinished = false;

        activity.webView.loadUrl(url);

        return true;
    }
}
