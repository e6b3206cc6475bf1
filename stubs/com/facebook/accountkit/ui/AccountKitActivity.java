// Stand-in for Facebook Account Kit (a sign-in service, not rebuilt): the user types a phone
// number and "Verify" hands back a login result with a token; Back cancels.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

/**
 * Verify treats the typed number as verified at once, with no SMS code, unlike Account Kit, which
 * texts a code to enter; it returns a random token and makes the number AccountKit's current
 * account.
 */
public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText phone = new EditText(this);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint("Phone number (" + configuration.defaultCountryCode + ")");
        Button verify = new Button(this);
        verify.setText("Verify");
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountKit.logIn(phone.getText().toString().trim());
                finishWith(new AccountKitLoginResult(UUID.randomUUID().toString()));
            }
        });
        layout.addView(phone);
        layout.addView(verify);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(new AccountKitLoginResult(null));
    }

    private void finishWith(AccountKitLoginResult result) {
        setResult(RESULT_OK, new Intent().putExtra("account_kit_log_in_result", result));
        finish();
    }
}
