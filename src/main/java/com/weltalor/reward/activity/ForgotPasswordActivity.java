/*
 * Checks the email typed on this screen and posts it to the password-reset endpoint through
 * ApiRequest, with this activity passed in as the receiver. The server's reply reaches
 * handleResponse, which shows the reply's "msg" field as a long toast.
 */
package com.weltalor.reward.activity;

import app.example.ApiConfig;
import app.example.ApiRequest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import org.json.JSONObject;

/**
 * Asks the server to reset the password of an email address. The login screen finished itself
 * when it opened this one, so Back starts it again.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        emailField = (EditText) findViewById(R.id.edt_forgot_email);
        findViewById(R.id.btn_forgot_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                // The text is trimmed before matching, so spaces around a valid address still
                // pass. An empty or malformed address only shows the toast, and no request is
                // sent.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(getApplicationContext(), "Invalid Email Address", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("email", email);
                    new ApiRequest(9, ForgotPasswordActivity.this, true).postRequest(getApplicationContext(), ApiConfig.FORGOT_PASSWORD_URL, params);
                }
            }
        });
    }

    public void handleResponse(int requestId, String response) {
        try {
            // A reply with no "msg" field shows an empty toast rather than failing. A reply that
            // is not JSON throws inside the try, and only the stack trace is printed.
            Toast.makeText(getApplicationContext(), new JSONObject(response).optString("msg"), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // There is no call to super.onBackPressed. The login screen is started explicitly, and
        // finish() then ends this one.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
