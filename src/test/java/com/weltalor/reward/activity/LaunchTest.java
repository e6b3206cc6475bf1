/*
 * Checks where the splash screen sends the app after its delay. With no stored user it goes to the
 * login screen. With a stored user it goes to the main screen, carrying the launch intent's "type"
 * extra along.
 */
package com.weltalor.reward.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weltalor.reward.ServerTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ServerTestCase {

    /**
     * Builds the splash screen through its full setup and advances three seconds of main-looper
     * time so its delayed navigation runs. It then takes the next started intent, which
     * getNextStartedActivity also consumes; the result is null if nothing was started.
     */
    private Intent launchAfterSplash(Intent launch) {
        splashscreen splash = Robolectric.buildActivity(splashscreen.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutStoredUserTheLoginScreenOpens() {
        Intent next = launchAfterSplash(new Intent());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Opening the login screen from the routed intent confirms that the intent can actually
        // start the screen.
        start(LoginActivity.class, next);
    }

    @Test
    public void withStoredUserTheMainScreenOpensWithTheDeepLinkType() {
        // Writes the stored user straight into preferences; commit is synchronous, so the splash
        // screen sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDetailes", 0).edit()
                .putString("UserId", "7").putString("Name", "Asha").commit();
        Intent next = launchAfterSplash(new Intent().putExtra("type", "offerwall_Adscend"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("offerwall_Adscend", next.getStringExtra("type"));
        MainActivity main = start(MainActivity.class, next);
        // A main screen opened with the deep-link type is expected to hold three pages in its
        // pager.
        assertEquals(3, main.viewPager.getAdapter().getCount());
    }
}
