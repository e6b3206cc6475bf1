/*
 * Covers the main screen and the screens reached from it: the drawer rows, the closing of its
 * timer and balance polling, the rate popup, the paged coin history in the wallet, and coin
 * redemption. Helpers sign in a seeded user, lay out the drawer so its rows exist, and find the
 * rate popup among all shown dialogs. AppUpdaterBuilder.latestVersion is a static field that one
 * test sets, so an @After method clears it after each test.
 */
package com.weltalor.reward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.example.AppUpdaterBuilder;
import app.example.HowItWorksFragment;
import app.example.PrefsHelper;
import com.weltalor.earn.money.R;
import com.weltalor.reward.ServerTestCase;
import com.weltalor.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends ServerTestCase {

    /**
     * Adds Asha on the server and stores her on the device as the signed-in user, so screens open
     * without a login.
     */
    private AppServer.User signIn() {
        AppServer.User user = server.addUser("Asha", "asha@example.com", "+911234", "secret");
        storeUser(user);
        return user;
    }

    /**
     * Lays the drawer out in a tall area first; without layout, findViewHolderForAdapterPosition
     * returns null.
     */
    private static View drawerRow(MainActivity main, int position) {
        RecyclerView drawer = main.findViewById(R.id.recyclerview);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 4000);
        return drawer.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Identifies the popup by its RatingBar rather than taking the latest dialog, because other
     * dialogs may have been shown after it. Returns null when no showing dialog has one.
     */
    private static Dialog ratePopup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.ratingBar) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void clickRow(MainActivity main, int position) {
        drawerRow(main, position).findViewById(R.id.rel_drawer_item).performClick();
    }

    @After
    public void resetUpdater() {
        // Clears the static field so a later test does not inherit the update dialog.
        AppUpdaterBuilder.latestVersion = null;
    }

    @Test
    public void theDrawerShowsTheUserAndOpensItsScreens() {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        View header = drawerRow(main, 0);
        assertEquals("Asha", ((TextView) header.findViewById(R.id.txt_drawer_user_name)).getText().toString());
        assertNotNull(((ImageView) header.findViewById(R.id.img_drawer_user_image)).getDrawable());

        // A one-element array lets the anonymous listener record the latest state for the test to
        // read.
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        click(main, R.id.img_drawer);
        // Clicking the drawer icon starts the open animation. The animation is never run, so the
        // recorded state is SETTLING rather than open.
        assertEquals("the drawer starts opening", DrawerLayout.STATE_SETTLING, drawerState[0]);

        main.viewPager.setCurrentItem(2);
        // Row 1 is expected to bring the pager back from page 2 to page 0.
        clickRow(main, 1);
        assertEquals(0, main.viewPager.getCurrentItem());

        clickRow(main, 4);
        // The fragment transaction from row 4 is committed asynchronously. Running pending
        // transactions makes the fragment visible to findFragmentById.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame_container) instanceof HowItWorksFragment);

        // With latestVersion set, row 6's update check is expected to show the "Update available"
        // dialog.
        AppUpdaterBuilder.latestVersion = "9.9";
        clickRow(main, 6);
        assertEquals("Update available", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The header row opens the profile editor.
        header.findViewById(R.id.rel_header_drawer).performClick();
        assertEquals(EditProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aClosedMainScreenStopsItsTimerAndBalanceFetches() {
        signIn();
        // close() takes the activity through pause, stop and destroy.
        Robolectric.buildActivity(MainActivity.class).setup().close();
        // Advances two minutes of looper time. If a repeating balance fetch had kept posting
        // itself, a task would still be queued afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // ShadowLooper reports Duration.ZERO when no task is scheduled.
        assertEquals("no balance fetch is left to run", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // java.util.Timer names its thread "Timer-" followed by a number. The test waits until no
        // such thread remains, which means the screen's Timer has been cancelled.
        await(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Timer-")) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void theRatePopupMarksTheAppRatedAndLinksToTheStore() {
        signIn();
        // Stores an open count of 4, so this launch is the fifth, the one expected to show the
        // popup.
        PrefsHelper.putLongPref(RuntimeEnvironment.getApplication(), "Number_of_time_app_opened", 4);
        MainActivity main = start(MainActivity.class, new Intent());
        Dialog popup = ratePopup();
        assertNotNull("the fifth launch shows the popup", popup);
        popup.dismiss();

        // Row 3 opens the same popup on demand.
        clickRow(main, 3);
        Dialog rate = ratePopup();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        assertTrue(PrefsHelper.getBooleanPref(main, "is_rated"));
        TextView button = rate.findViewById(R.id.button);
        assertEquals("Show your love on play store", button.getText().toString());
        button.performClick();
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is expected to end with the app's package id.
        assertTrue(store.getDataString().endsWith("id=com.weltalor.earn.money"));

        rate.dismiss();
        // The open count is set to 9, making the next launch the tenth. The app is already rated,
        // so no popup appears.
        PrefsHelper.putLongPref(main, "Number_of_time_app_opened", 9);
        start(MainActivity.class, new Intent());
        assertNull("a rated app shows no popup on the tenth launch", ratePopup());
    }

    @Test
    public void theWalletPagesTheCoinHistoryAndLeadsToRedeem() throws Exception {
        AppServer.User user = signIn();
        // 35 entries worth 1 to 35 coins, so the history needs a first page of 30 and a second
        // page of 5.
        for (int i = 1; i <= 35; i++) {
            server.credit(user, i, "Task " + i);
        }
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.toolbar_totel_coin_show_list);
        WalletActivity wallet = start(WalletActivity.class, nextStarted(main));
        final RecyclerView list = wallet.findViewById(R.id.rec_offer);
        await(() -> list.getAdapter().getItemCount() == 30);
        // Scrolling far past the end loads the next page and brings the count from 30 to 35.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 35);
        // A further scroll finds nothing left and says so in a toast.
        list.scrollBy(0, 100000);
        await(() -> "No more Data Avilable".equals(toast()));
        assertEquals(35, list.getAdapter().getItemCount());
        // Offline, a pull empties the list, says so and can be pulled again once back online.
        SwipeRefreshLayout refresh = wallet.findViewById(R.id.swipe_refresh_offer);
        // setNetwork(null) simulates having no connection and returns the previous NetworkInfo so
        // it can be restored.
        NetworkInfo network = setNetwork(null);
        pullToRefresh(refresh);
        assertEquals("No Internet Connection", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        // The list is emptied, but refresh stays enabled so that it can be pulled again.
        assertEquals(0, list.getChildCount());
        assertTrue(refresh.isEnabled());
        setNetwork(network);
        pullToRefresh(refresh);
        // Back online, a pull reloads only the first page of 30.
        await(() -> list.getAdapter().getItemCount() == 30);

        click(wallet, R.id.card_with_draw);
        assertEquals(RedeemActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());
        // Back from the wallet explicitly starts the main screen.
        wallet.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());
    }

    @Test
    public void anEmptyWalletSaysSo() {
        signIn();
        WalletActivity wallet = start(WalletActivity.class, new Intent());
        // With no history on the server, the not-found text becomes visible.
        await(() -> visible(wallet.findViewById(R.id.txt_list_data_not_found)));
    }

    @Test
    public void redeemChecksCoinsAndInputThenWithdraws() throws Exception {
        AppServer.User user = signIn();
        server.credit(user, 1600, "Offer");
        // The redeem screen checks the cached coin total, so the cache is set to match the server
        // balance of 1600.
        prefs("TotelCoinStore").edit().putString("TotelCoinStore_value", "1600").commit();
        RedeemActivity redeem = start(RedeemActivity.class, new Intent());

        // 1600 cached coins are not enough for the paypal_20 payout, so it is refused locally with
        // a SweetAlert message.
        click(redeem, R.id.payout_paypal_20);
        assertEquals("Not Enough Coins!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());

        // The paypal_10 payout is affordable and opens a dialog that asks for the payout address.
        click(redeem, R.id.payout_paypal_10);
        Dialog payment = ShadowDialog.getLatestDialog();
        TextView field = payment.findViewById(R.id.edt_input_data);
        field.setText("not-an-email");
        tap(payment.findViewById(R.id.btn_ok));
        // A malformed email is marked as a field error, and nothing is sent.
        assertEquals("Enter Valid Email Address", field.getError().toString());
        field.setText("asha@example.com");
        tap(payment.findViewById(R.id.btn_ok));
        // The balance falls from 1600 to 100, so this payout costs 1600 - 100 = 1500 coins on the
        // server.
        await(() -> user.balance == 100 && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Transaction successfully completed! ",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());

        RedeemActivity again = start(RedeemActivity.class, new Intent());
        final RecyclerView history = again.findViewById(R.id.rec_offer);
        // A new redeem screen lists the single withdrawal in its history.
        await(() -> history.getAdapter().getItemCount() == 1);
        NetworkInfo network = setNetwork(null);
        pullToRefresh(again.findViewById(R.id.swipe_refresh_offer));
        // Offline, a pull clears the history rows; back online, the next pull reloads the single
        // entry.
        assertEquals(0, history.getChildCount());
        setNetwork(network);
        pullToRefresh(again.findViewById(R.id.swipe_refresh_offer));
        await(() -> history.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aWithdrawalOverTheServersBalanceIsRefused() throws Exception {
        AppServer.User user = signIn();
        server.credit(user, 100, "Offer");
        // The cache claims 5000 coins while the server holds 100. The local check therefore
        // passes, and the refusal must come from the server.
        prefs("TotelCoinStore").edit().putString("TotelCoinStore_value", "5000").commit();
        RedeemActivity redeem = start(RedeemActivity.class, new Intent());
        withdrawByPaytm(redeem);
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("You don't have enough coins",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        // The refused payout leaves the server balance untouched.
        assertEquals(100, user.balance);

        // A reply that comes after its screen has closed is dropped.
        ActivityController<RedeemActivity> left = Robolectric.buildActivity(RedeemActivity.class).setup();
        withdrawByPaytm(left.get());
        // The screen is destroyed before its reply can arrive. The sleep lets the reply come back,
        // and idle runs its callback on a closed screen, which must not throw.
        left.pause().stop().destroy();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // With the server gone, the withdrawal says that it failed.
        server.stop();
        withdrawByPaytm(redeem);
        // With the server stopped, the request fails and the screen shows its failure toast.
        await(() -> "Getting Something Wrong".equals(toast()));
    }

    /** Asks for the 10 Paytm payout to a phone number. */
    private static void withdrawByPaytm(RedeemActivity redeem) {
        click(redeem, R.id.payout_paytm_10);
        Dialog payment = ShadowDialog.getLatestDialog();
        ((TextView) payment.findViewById(R.id.edt_input_data)).setText("+919999999999");
        tap(payment.findViewById(R.id.btn_ok));
    }
}
