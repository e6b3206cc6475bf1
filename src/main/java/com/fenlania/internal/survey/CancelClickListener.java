/*
 * Closes the abandon-confirmation dialog and does nothing else, so the survey page and the
 * activity's state stay as they were.
 */
package com.fenlania.internal.survey;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final TRSurveyActivity activity;

    CancelClickListener(TRSurveyActivity trSurveyActivity) {
        activity = trSurveyActivity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
