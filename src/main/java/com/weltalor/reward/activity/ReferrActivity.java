/*
 * Lets the user enter a referral code and send it to the server, or skip straight to MainActivity.
 * The code field is pre-filled from the "ReferralCodeDetailes" preferences. Submitting sends the
 * trimmed code together with the user id saved at sign-up and a device description. A server
 * status of "1" shows a success dialog whose confirm button opens MainActivity; any other status
 * shows the server's message and keeps the user here. On API 23 and above the screen also asks for
 * READ_PHONE_STATE. A denial leads to the app settings page, and the returnedFromSettings flag
 * makes onResume ask again once the user comes back.
 */
package com.weltalor.reward.activity;

import app.example.ApiClient;
import app.example.ApiConfig;
import app.example.AppUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.weltalor.earn.money.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReferrActivity extends AppCompatActivity{
    private EditText referralCodeEditText;
    private Button submitButton;
    private TextView skipTextView;
    /**
     * The initializer runs while the activity is being built, so context is the activity itself;
     * it is used for the progress dialog and toasts.
     */
    private Context context = this;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    List<String> pendingPermissions = new ArrayList<>();
    /**
     * Set to true only when the denial alert opens the settings page; onResume reads it and clears
     * it.
     */
    boolean returnedFromSettings = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refferal_code);
        referralCodeEditText =  (EditText)findViewById(R.id.edit_refferal_code);
        submitButton = (Button)findViewById(R.id.txt_submit);
        skipTextView = (TextView)findViewById(R.id.txt_skip);
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });
        // Whatever was saved under ReferralCode in this preferences file is shown in the field, so
        // the user can submit it or edit it.
        prefs = getSharedPreferences( "ReferralCodeDetailes", MODE_PRIVATE);
        String ReferralCode = prefs.getString("ReferralCode", "");
        referralCodeEditText.setText(""+ReferralCode);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same trimmed text is both checked and sent, so input of only spaces shows
                // the toast, and " AB12 " is sent as "AB12".
                if (referralCodeEditText.getText().toString().trim().length() > 0)
                    submitReferralCode(referralCodeEditText.getText().toString().trim());
                else
                    Toast.makeText(context, "Please Enter valid Referral Code", Toast.LENGTH_LONG).show();
            }
        });

        // Runtime permission requests exist only from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= 23) {
            //We can request for permissions
            requestPhonePermission();
        }
    }

    /**
     * Only permissions not yet granted go into the list, and request code 99 is the case
     * onRequestPermissionsResult handles; when the permission is already granted, nothing is
     * requested and no callback follows.
     */
    private void requestPhonePermission() {

        int hasRawContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        List<String> permissions = new ArrayList<>();
        if (hasRawContactPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 99);
        }
    }

    /**
     * CLEAR_TOP drops any activities above an existing MainActivity, and finish() removes this
     * screen, so Back from MainActivity does not return here.
     */
    private void openMainActivity()
    {
        Intent openPIPActivity = new Intent(ReferrActivity.this,MainActivity.class);
        openPIPActivity.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(openPIPActivity);
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is Ok, which runs the given listener.
     */
    private void showAlert(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.setMessage(message).setPositiveButton("Ok", onClickListener).setCancelable(false).create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99:
                boolean do_you_want_to_go_to_settings = false;
                // permissions and grantResults are parallel arrays, and a single denial is enough
                // to offer the settings page.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // Process the permissions the user denied
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        do_you_want_to_go_to_settings = true;
                    }
                }
                if (do_you_want_to_go_to_settings) {
                    showAlert("You need to allow access to some permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens this app's details page in system settings; setting the flag
                            // afterwards lets onResume request the permission again on return.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            returnedFromSettings = true;
                        }
                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void submitReferralCode( final String referral_code) {
        // The dialog is kept in a field so that both response callbacks can dismiss it.
        progressDialog = ProgressDialog.show(context, "", "Loading. Please wait...", true);
        RequestParams requestParams = new RequestParams();
        SharedPreferences prefs = getSharedPreferences( "UserDetailes", MODE_PRIVATE);
        // This is the user id that SignUpActivity stores under UserId in the same preferences
        // file.
        String userId = prefs.getString("UserId", "");
        String url = "";
        try {
            // The request URL is decrypted from a stored byte array; if the UTF-8 conversion
            // throws, url keeps its initial value and the request still goes out.
            url = AppUtils.decryptDes("YOUR_SECRET_KEY",new String(ApiConfig.encodedBlob7, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.put("user_id", userId.trim());
        requestParams.put("referral_code", referral_code.trim());
        // Spaces in the device description become underscores, so "Pixel 3" is sent as "Pixel_3".
        requestParams.put("device_info", AppUtils.getDeviceInfo(ReferrActivity.this,false).trim().replace(" ","_").trim());
        ApiClient client = new ApiClient();
        // 60 * 1000 evaluates to 60000.
        client.setTimeout(60 * 1000);
        Log.d("TestData", "Data : " + requestParams.toString()+"\n Url : "+url);
        client.get(url.trim(), requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] httpHeaders, String response) {
                // The progress dialog is dismissed before parsing, so a parse failure still clears
                // it.
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject data = new JSONObject(response);
                    // status is compared as a string, so only "1" counts as success; a missing
                    // status or msg key throws and ends up in the catch below without any dialog.
                    if (data.getString("status").equals("1")) {
                        new SweetAlertDialog(ReferrActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Congratulation!!")
                                .setContentText(data.getString("msg"))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The success dialog leads on to MainActivity only once
                                        // the user confirms it.
                                        sweetAlertDialog.dismiss();
                                        openMainActivity();
                                    }
                                })
                                .show();

                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        new SweetAlertDialog(ReferrActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something wrong!!")
                                .setContentText(data.getString("msg"))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The error dialog only closes itself, which leaves the
                                        // user on this screen to correct the code or skip.
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } catch (Exception ex) {
                    // Bad JSON or missing keys end here, after the progress dialog is gone, so the
                    // user sees no message.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] httpHeaders, String s, Throwable throwable) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        pendingPermissions.clear();
        // The flag is cleared before the new request, so each trip to settings causes exactly one
        // new permission request.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            requestPhonePermission();
        }
    }
}
