package com.weltalor.reward;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.example.ApiClient;
import com.fenlania.internal.SdkManager;
import com.weltalor.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the server stand-in on 127.0.0.1.
 */
public abstract class ServerTestCase {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The system creates the manifest's content providers at start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(SdkManager.class);
        server = new AppServer(0);
        ApiClient.baseAddress = server.baseAddress();
    }

    @After
    public void stopServer() {
        server.stop();
        ApiClient.baseAddress = "";
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Stores the user as a successful login does. */
    public static void storeUser(AppServer.User user) {
        prefs("UserDetailes").edit().putString("UserId", String.valueOf(user.id)).putString("Name", user.name)
                .putString("Email", user.email).putString("PhoneNumber", user.phone).putString("login_id", user.loginId).commit();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a view as a user can, which needs it laid out with a width. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (view.getWidth() == 0) {
            fail("not laid out with a width");
        }
        view.performClick();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
