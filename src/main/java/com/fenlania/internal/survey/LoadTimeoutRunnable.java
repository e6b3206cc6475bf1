/*
 * Started on its own thread by startLoadTimer. After five seconds it hides the progress dialog,
 * unless a finished page load has already cleared loadTimerPending.
 */
package com.fenlania.internal.survey;

import android.util.Log;

class LoadTimeoutRunnable implements Runnable {
    final TRSurveyActivity activity;

    LoadTimeoutRunnable(TRSurveyActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (activity.loadTimerPending) {
            activity.loadTimerPending = false;
            Log.d("TRLogTag", "Webview Timed out");
            activity.showProgress(false);
        }
    }
}
