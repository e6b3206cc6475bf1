// Stand-in for Google's ad service (Play services, not rebuilt): a full-screen ad. A load answers
// onAdLoaded; show() opens a plain ad dialog and answers onAdOpened; its "Open ad" button answers
// onAdClicked and onAdLeftApplication, and closing it answers onAdClosed.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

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
                .setPositiveButton("Open ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClicked();
                        listener.onAdLeftApplication();
                    }
                })
                .setNegativeButton("Close", null)
                .create();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAdClosed();
            }
        });
        ad.show();
        listener.onAdOpened();
        listener.onAdImpression();
    }
}
