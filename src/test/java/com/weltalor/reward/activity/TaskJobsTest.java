/*
 * Covers the tap task reached from the first card of the home offer wall, along with the md5
 * helper, deep links and the main screen's ads. On the task board, exactly one picture is
 * clickable. Tapping it opens an "Ad" interstitial and raises the count kept in the "card_1"
 * preference. When the ninth ad is opened and kept open at least twenty seconds, the user is
 * credited 25 coins, the count resets and the main screen opens. The last tests check deep-link
 * routing, the Kiip poptart shown from the main screen's timer, and that the main interstitial
 * appears only while the app is in front.
 */
package com.weltalor.reward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.example.AppUtils;
import app.example.OfferWallFragment;
import app.example.OfferWallNetworkActivity;
import app.example.PrefsHelper;
import com.weltalor.earn.money.R;
import com.weltalor.reward.ServerTestCase;
import com.weltalor.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends ServerTestCase {

    /**
     * The nine picture ids of the task board; the tap helper scans all of them.
     */
    private static final int[] BOARD = {R.id.color_btn_one, R.id.color_btn_two, R.id.color_btn_three,
            R.id.color_btn_four, R.id.color_btn_five, R.id.color_btn_six, R.id.color_btn_seven,
            R.id.color_btn_eight, R.id.color_btn_nine};

    /**
     * Set by openTask so that tests can check the server balance afterwards.
     */
    private AppServer.User user;

    /**
     * Seeds card_1 with the number of ads already shown before the main screen opens. Fragment
     * index 1 is expected to be the offer wall, and its first card starts the task.
     */
    private TaskActivity openTask(int shownAds) {
        user = server.addUser("Asha", "asha@example.com", "+911234", "secret");
        storeUser(user);
        PrefsHelper.putIntPref(RuntimeEnvironment.getApplication(), "card_1", shownAds);
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment home = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(home instanceof OfferWallFragment);
        LinearLayout cards = home.getView().findViewById(R.id.task_card_list);
        cards.getChildAt(0).performClick();
        return start(TaskActivity.class, nextStarted(main));
    }

    /** Taps the one clickable picture and returns the interstitial it opens. */
    private static AlertDialog tapTheNamedPicture(TaskActivity task) {
        View target = null;
        for (int id : BOARD) {
            if (task.findViewById(id).isClickable()) {
                // Fails if a second clickable picture turns up.
                assertNull("only one picture is clickable", target);
                target = task.findViewById(id);
            }
        }
        target.performClick();
        // Lets the ad dialog that the click posted actually show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return latestAd();
    }

    private static String count(TaskActivity task) {
        return ((TextView) task.findViewById(R.id.ad_count)).getText().toString();
    }

    @Test
    public void theNinthAdClickedForTwentySecondsEarnsTwentyFiveCoins() throws Exception {
        TaskActivity task = openTask(7);
        assertEquals("Task 1", ((TextView) task.findViewById(R.id.titel_view)).getText().toString());
        assertEquals("Ad", ((TextView) task.findViewById(R.id.adview_banner)).getText().toString());
        assertTrue(((TextView) task.findViewById(R.id.instruction)).getText().toString().matches("Tap on \\w+\\."));

        // Tapping moves the count from 7 to 8, as shown in the "(8/10)" label.
        tapTheNamedPicture(task).dismiss();
        assertEquals("(8/10)", count(task));
        AlertDialog ninth = tapTheNamedPicture(task);
        assertEquals("(9/10)", count(task));
        // Opening the ad and then advancing 21 seconds passes the twenty-second stay before the ad
        // is closed.
        ninth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        ninth.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> user.balance == 25);
        assertEquals("Task Complete", server.history(user).get(0));
        // Completing the task resets card_1 to 0 and sets isTaskComplete.
        assertEquals(0, PrefsHelper.getIntPref(task, "card_1"));
        assertTrue(PrefsHelper.getBooleanPref(task, "isTaskComplete"));
        assertEquals(MainActivity.class.getName(), nextStarted(task).getComponent().getClassName());
    }

    @Test
    public void theCoinSignatureHashesEveryByteOfItsText() {
        // The expected digest is fixed. The non-ASCII ë makes the check depend on how the text is
        // turned into bytes.
        assertEquals("fb44af73417cf03c023d098e7f07c114", AppUtils.md5("Zo\u00eb"));
    }

    @Test
    public void closingTheNinthAdEarlyEarnsNothing() {
        TaskActivity task = openTask(8);
        AlertDialog ninth = tapTheNamedPicture(task);
        ninth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Five seconds is short of the stay, so closing earns nothing, the count stays at 9 and
        // the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ninth.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, PrefsHelper.getIntPref(task, "card_1"));
        assertFalse(task.isFinishing());

        // Closing the tenth ad without opening it ends the task: the count resets and the screen
        // finishes, yet two more seconds pass with no coins credited.
        tapTheNamedPicture(task).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PrefsHelper.getIntPref(task, "card_1"));
        assertTrue(task.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, user.balance);
    }

    @Test
    public void deepLinksOpenTheirOfferWallNetworks() {
        storeUser(server.addUser("Asha", "asha@example.com", "+911234", "secret"));
        // Each pair is a deep-link type and the network name it should hand to
        // OfferWallNetworkActivity.
        String[][] links = {{"offerwall_Adscend", "Adscend"}, {"offerwall_Persona", "Persona"},
                {"offerwall_ChampOfferwall", "CPALead"}};
        for (String[] link : links) {
            MainActivity main = start(MainActivity.class, new Intent().putExtra("type", link[0]));
            Intent wall = nextStarted(main);
            assertEquals(OfferWallNetworkActivity.class.getName(), wall.getComponent().getClassName());
            assertEquals(link[1], wall.getStringExtra("network"));
            // user_id comes from the stored id "1".
            assertEquals("1", wall.getStringExtra("user_id"));
        }
    }

    @Test
    public void theMainScreensTimerRecordsAKiipMomentAndShowsItsPoptart() {
        storeUser(server.addUser("Asha", "asha@example.com", "+911234", "secret"));
        start(MainActivity.class, new Intent());
        // The timer runs on its own thread in real time, so the loop waits up to 15 real seconds.
        // Each pass drains the main looper so a posted poptart can show.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !kiipShown()) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(kiipShown());
    }

    @Test
    public void theMainInterstitialShowsOnlyWhileTheAppIsInFront() {
        storeUser(server.addUser("Asha", "asha@example.com", "+911234", "secret"));
        // A fake process list that holds the app's package in the background, so the main screen
        // is expected to skip its ad.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[]{RuntimeEnvironment.getApplication().getPackageName()};
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        start(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(latestAd());

        // The same entry is switched to the foreground, and a newly opened main screen then shows
        // the ad.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        start(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(latestAd());
    }

    /** The last ad shown; a Kiip poptart may have come after it. */
    private static AlertDialog latestAd() {
        // Keeps the last dialog titled "Ad" rather than the latest dialog, since a Kiip poptart
        // may have been shown after it. Returns null when none was shown.
        AlertDialog ad = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Ad".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                ad = (AlertDialog) dialog;
            }
        }
        return ad;
    }

    private static boolean kiipShown() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // True only when the most recent alert dialog is showing and is titled "Kiip".
        return dialog != null && dialog.isShowing() && "Kiip".equals(String.valueOf(shadowOf(dialog).getTitle()));
    }
}
