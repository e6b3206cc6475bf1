/*
 * Runs the app from its splash screen against servers that the test starts, then captures the
 * first screen the splash opens. Each server's address is written into ApiClient, UrlBuilder, the
 * SdkManager instance or MphConstants before the splash activity is set up. After 3 s of looper
 * time, the intent the splash started is built into a real activity. That activity's visible texts
 * are printed and its decor view is drawn to target/screen.png.
 */
package com.weltalor.reward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.example.ApiClient;
import app.example.UrlBuilder;
import com.fenlania.internal.SdkManager;
import com.obrirex.surveysdk.MphConstants;
import com.weltalor.reward.activity.splashscreen;
import com.weltalor.server.AppServer;
import com.weltalor.server.OfferWallServer;
import com.weltalor.server.SurveyBackendServer;
import com.weltalor.server.SurveySdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host here (README: the start command): launches the splash screen, lets
 * its 3 s pass, opens the screen it starts, prints that screen's texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Each server is built with port 0, and the address it reports is written into the field
        // set on the line after it.
        AppServer appServer = new AppServer(0);
        ApiClient.baseAddress = appServer.baseAddress();
        System.out.println("App server stand-in: " + appServer.baseAddress());
        OfferWallServer offerWall = new OfferWallServer(0, "YOUR_OFFERWALL_APP_ID", "YOUR_OFFERWALL_SECRET_KEY");
        UrlBuilder.baseUrl = offerWall.baseUrl();
        System.out.println("Offer-wall server stand-in: " + offerWall.baseUrl());
        // The provider is set up before SdkManager.getInstance() is read; that instance's apiToken
        // is passed to the survey SDK server, and the instance then takes that server's URL.
        Robolectric.setupContentProvider(SdkManager.class);
        SurveySdkServer surveySdk = new SurveySdkServer(0, SdkManager.getInstance().apiToken);
        SdkManager.getInstance().baseUrl = surveySdk.baseUrl();
        SurveyBackendServer surveyBackend = new SurveyBackendServer(0, "YOUR_OBRIREX_SDK_KEY");
        MphConstants.BACKEND_URL = surveyBackend.baseUrl();
        System.out.println("Survey SDK server stand-in: " + surveySdk.baseUrl());
        System.out.println("Survey backend stand-in: " + surveyBackend.baseUrl());
        Activity splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        // Three seconds of looper time let the splash screen's delayed work run. Robolectric only
        // records the activity that work starts and does not launch it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class named in the recorded intent is loaded and set up with that same intent, after
        // which the looper runs the activity's pending work.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. The FileOutputStream below throws if
        // the target directory does not exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    /**
     * Walks the view tree depth-first in child order, skipping any view that is not VISIBLE along
     * with everything under it. A TextView with empty text prints its hint in brackets, which
     * reads [null] when there is no hint.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
