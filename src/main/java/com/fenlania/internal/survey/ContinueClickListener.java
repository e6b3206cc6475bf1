/*
 * Carries out a confirmed survey abandon. It flags the activity, stops the current load and shows
 * progress. It then loads the abandon URL with the cp_identifier filled in, or falls back to the
 * start-of-survey URL when no identifier or abandon URL is available.
 */
package com.fenlania.internal.survey;

import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.CookieManager;

class ContinueClickListener implements DialogInterface.OnClickListener {
    final TRSurveyActivity activity;

    ContinueClickListener(TRSurveyActivity trSurveyActivity) {
        activity = trSurveyActivity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Set before loading so onPageLoaded keeps the progress dialog up until a survey-host page
        // loads.
        activity.abandonConfirmed = true;
        activity.webView.stopLoading();
        activity.showProgress(true);

        // When the in-memory identifier was cleared, this recovers it from the cookie stored under
        // the offer URL's host.
        if (activity.cpIdentifier == null) {
            CookieManager CookieManager = android.webkit.CookieManager.getInstance();
            Uri parsedOfferUrl = Uri.parse(activity.surveyConfig.offerUrl);
            String cookie = CookieManager.getCookie(parsedOfferUrl.getHost());
            if (cookie != null) {
                String[] tokens = cookie.split(";");
                for (int i = 0; i < tokens.length; i++) {
                    if (tokens[i].contains("cp_identifier")) {
                        String cpIdentifier = tokens[i].split("=")[1];
                        activity.cpIdentifier = cpIdentifier;
                        break;
                    }
                }
            }
        }

        // The abandon URL may hold a {CP_IDENTIFIER} placeholder, and decoding first lets a
        // percent-encoded placeholder match the literal text.
        String urlStr = Uri.decode(activity.surveyConfig.abandonUrl);
        if (urlStr != null && activity.cpIdentifier != null) {
            try {
                urlStr = urlStr.replace("{CP_IDENTIFIER}", activity.cpIdentifier);
            } catch (Exception e) {
                urlStr = activity.buildSurveyUrl();
            }
        } else {
            urlStr = activity.buildSurveyUrl();
        }
        activity.webView.loadUrl(urlStr);

        dialogInterface.dismiss();
    }
}
