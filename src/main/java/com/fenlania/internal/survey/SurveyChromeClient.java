/*
 * Forwards WebView load progress to the activity's window progress indicator.
 */
package com.fenlania.internal.survey;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SurveyChromeClient extends WebChromeClient {
    final TRSurveyActivity activity;

    SurveyChromeClient(TRSurveyActivity trSurveyActivity) {
        super();
        activity = trSurveyActivity;
    }

    /**
     * For example, WebView progress 50 becomes 5000 in the activity's 0 to 10000 range.
     */
    public void onProgressChanged(WebView view, int progress) {
        // Activities and WebViews measure progress with different scales.
        activity.setProgress(progress * 100);
    }
}
