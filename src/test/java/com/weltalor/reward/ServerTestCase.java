package com.weltalor.reward;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import app.example.ApiClient;
import app.example.UrlBuilder;
import com.fenlania.internal.SdkManager;
import com.weltalor.server.AppServer;
import com.weltalor.server.OfferWallServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the server stand-ins on 127.0.0.1; the screens that a test starts are
 * closed after it, so that nothing of theirs runs on into the next test.
 */
public abstract class ServerTestCase {

    /**
     * The list is static so that the static start() can record controllers; closeStarted empties
     * it after every test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    protected AppServer server;
    private OfferWallServer offerWall;

    @Before
    public void startServer() throws Exception {
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The system creates the manifest's content providers at start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(SdkManager.class);
        // Each test gets new servers and sets the static addresses again, so no test reaches a
        // server left from the one before.
        server = new AppServer(0);
        ApiClient.baseAddress = server.baseAddress();
        offerWall = new OfferWallServer(0, "YOUR_OFFERWALL_APP_ID", "YOUR_OFFERWALL_SECRET_KEY");
        UrlBuilder.baseUrl = offerWall.baseUrl();
    }

    @After
    public void stopServer() {
        // Screens close first, so that work they left on the looper does not run on into the next
        // test.
        closeStarted();
        server.stop();
        offerWall.stop();
        ApiClient.baseAddress = "";
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    public static void await(BooleanSupplier condition) {
        // This allows at most 500 rounds of 10 ms of looper time plus a 10 ms real sleep, about 5
        // s of looper time before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives the server threads time to reply; their replies only land once
            // the looper is idled again.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes unchecked, so that callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    public static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Stores the user as a successful login does. */
    public static void storeUser(AppServer.User user) {
        // commit() writes synchronously, so the user is stored before the next screen starts. The
        // file and key names are the ones the app reads and must match exactly.
        prefs("UserDetailes").edit().putString("UserId", String.valueOf(user.id)).putString("Name", user.name)
                .putString("Email", user.email).putString("PhoneNumber", user.phone).putString("login_id", user.loginId).commit();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // performClick calls the listener directly and needs no layout, unlike tap().
        activity.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a view as a user can, which needs it laid out with a width. */
    public static void tap(View view) {
        // Idling first lets pending layout run before the width is checked.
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
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Every screen started here is recorded so that closeStarted can close it after the test.
        started.add(controller);
        return controller.get();
    }

    public static void closeStarted() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        started.clear();
    }

    public static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Pulls a list down as a user does to refresh it. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The private mListener field is read because no public call fires the refresh listener.
        // If the field is renamed this throws, and a layout without a listener gives a
        // NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device off or back on its network; returns the network that it had. */
    public static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = connectivity.getActiveNetworkInfo();
        // Passing null takes the device off the network; getActiveNetworkInfo then returns null.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return had;
    }
}
