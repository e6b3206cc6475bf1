// Stand-in for the Kiip rewards service (not rebuilt): a reward notice shown as a dialog.
package me.kiip.sdk;

import android.app.AlertDialog;
import android.content.Context;

public class Poptart {

    private final String message;

    Poptart(String message) {
        this.message = message;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context).setTitle("Kiip").setMessage(message).setPositiveButton("OK", null).show();
    }
}
