/*
 * Drives the account screens under Robolectric against the server provided by ServerTestCase:
 * login, sign-up with phone verification, referral codes, the phone-permission prompt, password
 * reset and logout. Each test seeds users on that server, starts an activity, types into its
 * fields and clicks its views. Server replies arrive asynchronously, so the test waits on a toast,
 * a dialog or a queued activity start before it asserts anything. Results are checked in three
 * places: the next started intent, the "UserDetailes" preferences on the device, and the server's
 * own user records (balance, password, sent passwords).
 */
package com.weltalor.reward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.weltalor.earn.money.R;
import com.weltalor.reward.ServerTestCase;
import com.weltalor.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestCase {

    /**
     * Starts a new LoginActivity on every call, fills both fields and presses sign in. It does not
     * wait for the server's reply, so callers await whatever result they expect. The activity is
     * returned so callers can read what it started.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.signin_username_et, email);
        type(login, R.id.signin_password_et, password);
        click(login, R.id.signin_btn);
        return login;
    }

    @Test
    public void aKnownUserLogsInAndTheMainScreenOpens() {
        server.addUser("Asha", "asha@example.com", "+911234", "secret");
        final LoginActivity login = login("asha@example.com", "secret");
        // The login reply comes back asynchronously, so the test first waits until an activity
        // start is queued and only then reads it with nextStarted.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // With a single user on the server, the screen is expected to store the id "1" and the
        // login id "EM1001". An empty default here would mean nothing was written.
        assertEquals("1", prefs("UserDetailes").getString("UserId", ""));
        assertEquals("EM1001", prefs("UserDetailes").getString("login_id", ""));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        server.addUser("Asha", "asha@example.com", "+911234", "secret");
        // A password made only of spaces is refused on the device: no activity starts and a toast
        // is shown instead.
        assertNull(nextStarted(login("asha@example.com", "  ")));
        assertEquals("Enter Username", toast());
        // The email format is checked locally, so a malformed address gets its own toast.
        login("not-an-email", "secret");
        assertEquals("Invalid Email Address", toast());
        // This attempt passes the local checks and reaches the server. Its refusal comes back as a
        // toast, nothing starts, and UserId stays at the empty default.
        final LoginActivity login = login("asha@example.com", "wrong");
        await(() -> "Invalid email or password".equals(toast()));
        assertNull(nextStarted(login));
        assertEquals("", prefs("UserDetailes").getString("UserId", ""));
    }

    @Test
    public void signUpVerifiesThePhoneAndOpensTheReferralScreen() {
        SignUpActivity signUp = start(SignUpActivity.class, new Intent());
        // The phone button launches Account Kit. Robolectric only records started intents, so the
        // test starts that activity itself from the recorded intent.
        click(signUp, R.id.auth_button_custom);
        Intent accountKit = nextStarted(signUp);
        AccountKitActivity verify = start(AccountKitActivity.class, accountKit);
        // Relies on the verification form's layout: child 0 is the phone field and child 1 is its
        // submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) verify.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("+919876543210");
        form.getChildAt(1).performClick();
        // Hands the verification screen's result back to the sign-up screen, as a real
        // startActivityForResult return would. The verified number then replaces the button's
        // label.
        shadowOf(signUp).receiveResult(accountKit, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertEquals("+919876543210", ((TextView) signUp.findViewById(R.id.auth_button_custom)).getText().toString());

        type(signUp, R.id.signup_name_et, "Ravi");
        // Name and phone are filled but the password is not, so sign-up stops locally with "Enter
        // Password".
        click(signUp, R.id.signup_btn);
        assertEquals("Enter Password", toast());
        type(signUp, R.id.password_signup_et, "pw1");
        type(signUp, R.id.signup_email_et, "ravi@example.com");
        click(signUp, R.id.signup_btn);
        // Once every field is valid, the server registers the user. The screen stores Name and
        // PhoneNumber and then opens the referral screen.
        await(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(ReferrActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        assertEquals("Ravi", prefs("UserDetailes").getString("Name", ""));
        assertEquals("+919876543210", prefs("UserDetailes").getString("PhoneNumber", ""));
    }

    @Test
    public void signUpRefusesATakenEmail() {
        server.addUser("Asha", "asha@example.com", "+911234", "secret");
        SignUpActivity signUp = start(SignUpActivity.class, new Intent());
        type(signUp, R.id.signup_name_et, "Other");
        type(signUp, R.id.password_signup_et, "pw");
        type(signUp, R.id.signup_email_et, "asha@example.com");
        click(signUp, R.id.signup_btn);
        // The server refuses an email that is already registered; its message appears as a toast
        // and no activity starts.
        await(() -> "Email already registered".equals(toast()));
        assertNull(nextStarted(signUp));
    }

    @Test
    public void aReferralCodeIsSentAndCreditsItsOwner() {
        AppServer.User referrer = server.addUser("Asha", "asha@example.com", "+911234", "secret");
        // Ravi is the signed-in user who enters a code, and Asha owns the code that will be
        // credited.
        storeUser(server.addUser("Ravi", "ravi@example.com", "+915678", "pw"));
        ReferrActivity referral = start(ReferrActivity.class, new Intent());
        // An empty code is refused on the device with a toast.
        click(referral, R.id.txt_submit);
        assertEquals("Please Enter valid Referral Code", toast());

        // An unknown code still ends in a SweetAlert dialog, but the referrer's balance stays at
        // 0.
        type(referral, R.id.edit_refferal_code, "EM9999");
        click(referral, R.id.txt_submit);
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, referrer.balance);
        // Dismissed so that the next await, which also checks isShowing, cannot pass on this old
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        type(referral, R.id.edit_refferal_code, referrer.loginId);
        click(referral, R.id.txt_submit);
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A valid code credits its owner exactly REFERRAL_BONUS on the server.
        assertEquals(AppServer.REFERRAL_BONUS, referrer.balance);
        // Confirming the success dialog moves the user on to the main screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(referral).getComponent().getClassName());
    }

    @Test
    public void aDeniedPhonePermissionAsksToOpenTheAppSettings() {
        storeUser(server.addUser("Ravi", "ravi@example.com", "+915678", "pw"));
        ReferrActivity referral = start(ReferrActivity.class, new Intent());
        // Opening the referral screen asks for READ_PHONE_STATE at once.
        String[] asked = shadowOf(referral).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, asked[0]);
        // Simulates the user denying the request. The screen answers with an AlertDialog that
        // offers to open the settings.
        referral.onRequestPermissionsResult(99, asked, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to allow access to some permissions.", shadowOf(alert).getMessage().toString());
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that any work posted by the button's click has run before the
        // started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(referral).getAction());
    }

    @Test
    public void forgotPasswordSendsANewPasswordThatLogsIn() {
        server.addUser("Asha", "asha@example.com", "+911234", "secret");
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_forget_password);
        // The forgot-password link finishes the login screen; the intent it started is used to
        // open ForgotPasswordActivity.
        assertTrue(login.isFinishing());
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextStarted(login));
        type(forgot, R.id.edt_forgot_email, "asha@example.com");
        click(forgot, R.id.btn_forgot_submit);
        // For a known email, the server sends a new password and the screen confirms it in a
        // toast.
        await(() -> "A new password was sent to asha@example.com".equals(toast()));
        type(forgot, R.id.edt_forgot_email, "nobody@example.com");
        click(forgot, R.id.btn_forgot_submit);
        await(() -> "Email is not registered".equals(toast()));
        // Back from this screen explicitly starts the login screen.
        forgot.onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());

        // After the reset, the old password is refused.
        login("asha@example.com", "secret");
        await(() -> "Invalid email or password".equals(toast()));
        // sentPasswords holds what the server sent for the address, and logging in with it reaches
        // the main screen.
        final LoginActivity again = login("asha@example.com", server.sentPasswords.get("asha@example.com"));
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void theMainScreenShowsTheBalanceAndLogOutClearsTheUser() throws Exception {
        AppServer.User user = server.addUser("Asha", "asha@example.com", "+911234", "secret");
        // Credits 120 coins before the main screen opens. The toolbar should show 120 once the
        // balance fetch returns, and the same value is cached under TotelCoinStore.
        server.credit(user, 120, "Task Complete");
        storeUser(user);
        MainActivity main = start(MainActivity.class, new Intent());
        final TextView coins = main.findViewById(R.id.toolbar_totel_coin_show_text_view);
        await(() -> coins.getText().toString().equals("120"));
        assertEquals("120", prefs("TotelCoinStore").getString("TotelCoinStore_value", ""));

        RecyclerView drawer = main.findViewById(R.id.recyclerview);
        // A tall 600x4000 layout lets the RecyclerView bind a view holder for every drawer row;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 4000);
        // The row at position 7 is expected to log out: it removes UserId and opens the login
        // screen.
        drawer.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.rel_drawer_item).performClick();
        assertFalse(prefs("UserDetailes").contains("UserId"));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        splashscreen splash = start(splashscreen.class, new Intent());
        // The splash screen routes after a delay. Advancing three seconds of looper time runs it,
        // and landing on login shows that the stored user is gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("the next launch signs in again", LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
