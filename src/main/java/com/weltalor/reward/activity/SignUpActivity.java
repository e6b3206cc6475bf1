/*
 * Sign-up screen that collects a name, email and password plus a phone number verified through
 * Account Kit, then posts them with the device's push token. Tapping the phone field starts
 * Account Kit phone login with India as the default country. A successful result fetches the
 * current account and writes its phone number into that field, and the sign-up request reads the
 * number from there. A server status of "1" saves the returned user fields under "UserDetailes"
 * and opens ReferrActivity in a fresh task; any other status shows the server's message as a
 * toast.
 */
package com.weltalor.reward.activity;

import app.example.ApiConfig;
import app.example.ApiRequest;
import app.example.PrefsHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {
    /**
     * This code marks the Account Kit activity result in onActivityResult.
     */
    public static int accountKitRequestCode = 99;
    EditText nameEditText;
    TextView phoneTextView;
    EditText emailEditText, passwordEditText;
    Button signUpButton;
    TextView signInTextView;
    SharedPreferences prefs;
    String token = "";
    /**
     * onCreate overwrites this with the "phoneNumber" intent extra, which is null when the extra
     * is absent.
     */
    String phoneNumber = "Phone Number";

    /**
     * The lookup is asynchronous, and the callback fills phoneTextView, which the sign-up click
     * then sends as phone_number; on an error the failure is only logged and the field keeps its
     * previous text.
     */
    private void fetchAccountInfo() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                // Get Account Kit ID
                account.getId();
                // Get phone number
                String phoneNumberString = account.getPhoneNumber().toString();
                phoneTextView.setText(phoneNumberString);
            }

            @Override
            public void onError(final AccountKitError error) {
                // Handle Error
                Log.e("AccountKit", error.toString());
            }
        });
    }

    public void submitSignUp(RequestParams requestParams) {
        // 2 is the request id that handleSignUpResponse checks for, so the two numbers must stay
        // in step.
        ApiRequest apiRequest = new ApiRequest(2,this, true);
        apiRequest.postRequest(getApplicationContext(), ApiConfig.encodedBlob2, requestParams);
    }

    /**
     * Calls with any id other than 2 are ignored. On status "1" the response must hold a data
     * object with all five string keys; a missing key throws before anything is saved, so the
     * catch block runs and no navigation happens.
     */
    public void handleSignUpResponse(int requestId, final String response) {
        try {
            if (requestId == 2) {
                JSONObject data = new JSONObject(response);
                if (data.getString("status").equals("1")) {
                    JSONObject jsonObject = data.getJSONObject("data");
                    String userId = jsonObject.getString("user_id");
                    String name = jsonObject.getString("name");
                    String emailID = jsonObject.getString("email");
                    String phoneNumber = jsonObject.getString("phone_number");
                    String login_id = jsonObject.getString("login_id");
                    // commit() writes synchronously, so UserId is on disk before ReferrActivity
                    // starts and later reads it for the referral request.
                    prefs = getSharedPreferences( "UserDetailes", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("UserId",""+userId);
                    editor.putString("Email",""+emailID);
                    editor.putString("Name",""+name);
                    editor.putString("PhoneNumber",""+phoneNumber);
                    editor.putString("login_id",""+login_id);
                    editor.commit();

                    Intent goToReff = new Intent(SignUpActivity.this,ReferrActivity.class);
                    goToReff.putExtra("isFromSignup",true);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back
                    // on the referral screen cannot return to sign-up.
                    goToReff.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(goToReff);
                    finish();
                } else {
                    // Shows the server's msg text whenever status is not "1".
                    Toast.makeText(getApplicationContext(), "" + data.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == accountKitRequestCode) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            // The account is fetched only when login had no error, was not cancelled and returned
            // an access token; otherwise the phone field stays unchanged.
            if (loginResult.getError() == null && !loginResult.wasCancelled()
                    && loginResult.getAccessToken() != null) {
                fetchAccountInfo();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        nameEditText = (EditText) findViewById(R.id.signup_name_et);
        phoneTextView = (TextView) findViewById(R.id.auth_button_custom);
        emailEditText = (EditText) findViewById(R.id.signup_email_et);
        passwordEditText = (EditText) findViewById(R.id.password_signup_et);
        signUpButton = (Button) findViewById(R.id.signup_btn);
        signInTextView = (TextView) findViewById(R.id.signup_signin_btn);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // When no GCM token has been stored, the literal "unknow" is sent as device_token instead.
        if (PrefsHelper.getStringPref(this, PrefsHelper.GCM_TOKEN_KEY).equals(""))
            token = "unknow";
        else
            token = PrefsHelper.getStringPref(this, PrefsHelper.GCM_TOKEN_KEY);
        phoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent intent = new Intent(SignUpActivity.this, AccountKitActivity.class);

                final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                        new AccountKitConfiguration.AccountKitConfigurationBuilder(
                                LoginType.PHONE,
                                AccountKitActivity.ResponseType.TOKEN);
                // Account Kit is configured for phone login with a token response and India ("IN")
                // as the preselected country.
                intent.putExtra(
                        AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                        configurationBuilder.setDefaultCountryCode("IN").build());
                startActivityForResult(intent, accountKitRequestCode);
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fullname = nameEditText.getText().toString().trim();
                String pass = passwordEditText.getText().toString().trim();
                String email = emailEditText.getText().toString().trim();
                // The checks run in order (name, then password, then email pattern); the first
                // failure shows its toast and no request is sent.
                if (fullname.equals(""))
                    Toast.makeText(getApplicationContext(), "Enter Full Name ", Toast.LENGTH_SHORT).show();
                else if (pass.equals(""))
                    Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
                else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    Toast.makeText(getApplicationContext(), "Invalid Email Address", Toast.LENGTH_SHORT).show();
                else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("name",""+nameEditText.getText().toString().trim());
                    requestParams.put("email",""+emailEditText.getText().toString().trim());
                    // The phone value is whatever text phoneTextView currently shows, either from
                    // the layout or as filled in by fetchAccountInfo.
                    requestParams.put("phone_number",""+phoneTextView.getText().toString().trim());
                    requestParams.put("password",""+passwordEditText.getText().toString().trim());
                    requestParams.put("device_token",""+token);
                    submitSignUp(requestParams);
                }
            }
        });
        signInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-in link reuses Back handling, which closes this screen and returns to
                // the screen that opened it.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
