/*
 * Covers the profile screens against the test server: the invite screen with its referral code,
 * share action and list of referred users; profile editing; password change; and the paged
 * all-coins list hosted in the wallet. Each test seeds Asha and stores her as the signed-in user.
 * It then drives a screen and checks both the server's record and what the screen shows or stores.
 */
package com.weltalor.reward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import app.example.AllCoinsFragment;
import com.weltalor.earn.money.R;
import com.weltalor.reward.ServerTestCase;
import com.weltalor.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ServerTestCase {

    @Test
    public void inviteSharesTheCodeAndListsTheReferredUsers() {
        AppServer.User asha = server.addUser("Asha", "asha@example.com", "+911234", "secret");
        storeUser(asha);
        final InviteActivity empty = start(InviteActivity.class, new Intent());
        // The code shown is Asha's login id, "EM1001".
        assertEquals("EM1001", ((TextView) empty.findViewById(R.id.txt_referral_code)).getText().toString());
        // With no referred users yet, the not-found text is shown.
        await(() -> visible(empty.findViewById(R.id.txt_list_data_not_found)));

        AppServer.User ravi = server.addUser("Ravi", "ravi@example.com", "+915678", "pw");
        ravi.referredBy = asha;
        // A referred user with an empty name still counts, so two rows are expected.
        server.addUser("", "noname@example.com", "+910000", "pw").referredBy = asha;
        InviteActivity invite = start(InviteActivity.class, new Intent());
        final RecyclerView list = invite.findViewById(R.id.rec_offer);
        // Requires two laid-out children as well as an adapter count of two, so the row with the
        // empty name must render too.
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        click(invite, R.id.btn_share_code);
        // The share button starts a chooser. The ACTION_SEND intent it wraps is carried in
        // EXTRA_INTENT.
        Intent share = nextStarted(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).contains("EM1001"));
    }

    @Test
    public void theProfileIsPrefilledAndSaved() {
        AppServer.User asha = server.addUser("Asha", "asha@example.com", "+911234", "secret");
        storeUser(asha);
        EditProfileActivity profile = start(EditProfileActivity.class, new Intent());
        // The phone field is prefilled with the stored user's number.
        assertEquals("+911234", ((TextView) profile.findViewById(R.id.edt_profile_phone)).getText().toString());
        type(profile, R.id.edt_profile_name, "Asha Rao");
        click(profile, R.id.txt_save_profile);
        await(() -> "Profile updated".equals(toast()));
        // The new name is saved both on the server and in the local UserDetailes preferences.
        assertEquals("Asha Rao", asha.name);
        assertEquals("Asha Rao", prefs("UserDetailes").getString("Name", ""));
        profile.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheCurrentPassword() {
        AppServer.User asha = server.addUser("Asha", "asha@example.com", "+911234", "secret");
        storeUser(asha);
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        tap(change.findViewById(R.id.txt_save_profile));
        // An empty current password is flagged as a field error before anything is sent.
        assertEquals("Please Enter Your Current Password",
                ((TextView) change.findViewById(R.id.edt_current_password)).getError().toString());
        type(change, R.id.edt_current_password, "wrong");
        type(change, R.id.edt_new_password, "new-one");
        type(change, R.id.edt_retype_password, "other");
        tap(change.findViewById(R.id.txt_save_profile));
        // A mismatch between the new and retyped passwords is caught locally with a toast.
        assertEquals("new password and re-type password doesn't match", toast());

        type(change, R.id.edt_retype_password, "new-one");
        tap(change.findViewById(R.id.txt_save_profile));
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The server refuses the wrong current password, and the stored password stays "secret".
        assertEquals("secret", asha.password);
        // Dismissed so that the later await waits for a new dialog that is actually showing.
        ShadowDialog.getLatestDialog().dismiss();

        type(change, R.id.edt_current_password, "secret");
        tap(change.findViewById(R.id.txt_save_profile));
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("new-one", asha.password);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Runs the navigation that the confirm click posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted(change).getComponent().getClassName());
    }

    @Test
    public void allCoinsListsTheCoinHistory() throws Exception {
        AppServer.User asha = server.addUser("Asha", "asha@example.com", "+911234", "secret");
        server.credit(asha, 25, "Task Complete");
        server.credit(asha, 50, "Referral bonus");
        // With the two named entries, these 63 make 65 in all, so the first page holds 30.
        for (int i = 0; i < 63; i++) {
            server.credit(asha, 1, "Tap " + i);
        }
        storeUser(asha);
        WalletActivity host = start(WalletActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new AllCoinsFragment())
                .addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        final ListView list = host.findViewById(R.id.all_coin_list_fragment_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
        // Drawn twice before the next page arrives, the last row asks for that page once at most
        // (the list's own layout may have asked already).
        Thread.sleep(300);
        // Snapshots the request counter after any loads from the list's own layout have settled.
        int asked = server.coinHistoryRequests;
        // Position 29 is the last row of the first page. Drawing it twice must not request the
        // next page twice.
        list.getAdapter().getView(29, null, list);
        list.getAdapter().getView(29, null, list);
        Thread.sleep(300);
        assertTrue(server.coinHistoryRequests - asked <= 1);
        // The back button pops the fragment, so its list view leaves the hierarchy.
        click(host, R.id.top_paying_ofer_back_btn2);
        host.getSupportFragmentManager().executePendingTransactions();
        assertNull(host.findViewById(R.id.all_coin_list_fragment_list));
    }
}
