/*
 * Login screen: checks the email and password fields, then posts them with a device token to the
 * login endpoint. On a success status it stores the returned user fields and opens MainActivity as
 * a fresh task. sendLoginRequest sends the post under request id 1, and handleLoginResponse acts
 * only on replies with that id. The sign-up and forgot-password links open their own screens.
 */
package com.weltalor.reward.activity;

import app.example.ApiConfig;
import app.example.PrefsHelper;
import app.example.ApiRequest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    SharedPreferences userPrefs;
    EditText usernameField, passwordField;
    TextView signUpView, forgotPasswordView;
    Button loginButton;
    /**
     * Device token sent with every login. onCreate fills it in before any click can send a
     * request.
     */
    String token = "";

    public void sendLoginRequest(RequestParams params) {

        // The id 1 passed here is the one handleLoginResponse checks for.
        ApiRequest apiRequest = new ApiRequest(1, LoginActivity.this, true);
        apiRequest.postRequest(getApplicationContext(), ApiConfig.LOGIN_URL, params);

    }

    public void handleLoginResponse(int requestId, String responseString) {

        try {

            if (requestId == 1) {

                JSONObject response = new JSONObject(responseString);

                // Status is compared as the string "1". Any other value shows the server's msg as
                // a toast, which is empty when msg is absent.
                if (response.getString("status").equals("1")) {

                    JSONObject userObject = response.getJSONObject("data");
                    // getString throws if any of these keys is missing, and a malformed reply
                    // throws in the JSONObject constructor. Either way control jumps to the catch
                    // below before anything is saved or started, and the screen stays unchanged.
                    String userId = userObject.getString("user_id");
                    String name = userObject.getString("name");
                    String emailId = userObject.getString("email");
                    String phoneNo = userObject.getString("phone_number");
                    String loginId = userObject.getString("login_id");

                    // Mode 0 is Context.MODE_PRIVATE.
                    userPrefs = getSharedPreferences("UserDetailes", 0);

                    final SharedPreferences.Editor prefsEditor = userPrefs.edit();

                    prefsEditor.putString("UserId", "" + userId);
                    prefsEditor.putString("Email", "" + emailId);
                    prefsEditor.putString("Name", "" + name);
                    prefsEditor.putString("PhoneNumber", "" + phoneNo);
                    prefsEditor.putString("login_id", "" + loginId);


                    prefsEditor.apply();
                    Intent displayIntent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK combined with CLEAR_TASK discards the existing back stack, so
                    // pressing Back in MainActivity does not return to login.
                    displayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(displayIntent);
                    finish();

                } else {

                    Toast.makeText(getApplicationContext(), "" + response.optString("msg"), Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameField = (EditText) findViewById(R.id.signin_username_et);
        passwordField = (EditText) findViewById(R.id.signin_password_et);
        signUpView = (TextView) findViewById(R.id.signin_signup_btn);
        loginButton = (Button) findViewById(R.id.signin_btn);
        forgotPasswordView = (TextView) findViewById(R.id.tv_forget_password);

        // An empty stored token is replaced by the placeholder "unknow", and that placeholder is
        // sent as device_token.
        if (PrefsHelper.getStringPref(LoginActivity.this, PrefsHelper.GCM_TOKEN_KEY).equals("")) {
            token = "unknow";
        } else {
            token = PrefsHelper.getStringPref(LoginActivity.this, PrefsHelper.GCM_TOKEN_KEY);
        }


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();

                // Only the password is checked for emptiness. An empty username fails the email
                // pattern below and gets the invalid-address toast.
                if (password.equals("")) {

                    Toast.makeText(getApplicationContext(), "Enter Username", Toast.LENGTH_SHORT).show();

                } else if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                    Toast.makeText(getApplicationContext(), "Invalid Email Address", Toast.LENGTH_SHORT).show();
                } else {

                    RequestParams params = new RequestParams();
                    params.put("email", "" + username);
                    params.put("password", "" + password);
                    params.put("device_token", "" + token);

                    sendLoginRequest(params);


                }
            }
        });

        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent displayIntent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(displayIntent);
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent displayIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(displayIntent);
                // Unlike sign-up, this finishes the login screen, so leaving forgot-password does
                // not come back here.
                finish();
            }
        });


    }
}
