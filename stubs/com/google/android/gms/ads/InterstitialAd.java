// Stand-in for Google's ad service (Play services, not rebuilt): a full-screen ad. A load answers
// onAdLoaded; show() opens a plain ad dialog and answers onAdOpened; its "Open ad" button answers
// onAdClicked and onAdLeftApplication, and closing it answers onAdClosed.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd {

    private final Context context;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds on a later main-loop turn; unlike Google's ads, no load failure is ever
     * reported.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle("Ad")
                .setMessage("Test ad")
                .setPositiveButton("Open ad", null)
                .setNegativeButton("Close", null)
                .create();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAdClosed();
            }
        });
        ad.show();
        // Opening the ad leaves the app; the ad stays open until it is closed.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }
        });
        listener.onAdOpened();
        listener.onAdImpression();
    }
}
