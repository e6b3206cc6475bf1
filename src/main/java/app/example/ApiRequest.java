/*
 * Sends one HTTP call per instance and hands the reply text back to the screen that created it.
 * Each constructor stores a request code and one screen, leaves the other screen fields null, and
 * builds a progress dialog on that screen's context. postRequest, getRequest and postPayload first
 * turn the given bytes into a URL: they Base64-decode them and DES-decrypt them, using packageName
 * as the key. They then send the call and pass the async reply to a screen chosen by requestCode.
 * buildDeviceInfo supplies the device_info form field for the two POST methods.
 */
package app.example;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;
import com.weltalor.reward.activity.ForgotPasswordActivity;
import com.weltalor.reward.activity.LoginActivity;
import com.weltalor.reward.activity.MainActivity;
import com.weltalor.reward.activity.SignUpActivity;
import com.weltalor.reward.activity.TaskActivity;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ApiRequest {
    /**
     * Read only in postRequest's onStart. The other two request methods never show the dialog.
     */
    boolean showProgress = true;
    OfferWallFragment offerWallFragment;
    ReferralFragment referralFragment;
    private WithdrawHistoryFragment withdrawHistoryFragment;
    private PointHistoryFragment pointHistoryFragment;
    private ProfileFragment profileFragment;
    private AllCoinsFragment allCoinsFragment;
    private LoginActivity loginActivity;
    private ForgotPasswordActivity forgotPasswordActivity;
    private MainActivity mainActivity;
    private SignUpActivity signUpActivity;
    private OfferHistoryFragment offerHistoryFragment;
    private TaskActivity taskActivity;
    /**
     * Created in every constructor. Only postRequest shows and dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Body text of the last success on this instance. The failure callbacks pass this field rather
     * than the failure body, so a failure before any success hands the screen null.
     */
    private String response;
    /**
     * Picks the screen callback. postRequest handles 1–9 and 11–13, postPayload handles 10 and
     * getRequest handles 14. A code with no case, or a call on a null screen field, ends up as no
     * call or as an exception that the handler catches.
     */
    private int requestCode;
    /**
     * Fallback device id. buildDeviceInfo replaces it with the telephony value, and sets this same
     * value again when that lookup throws.
     */
    private String imei = "3481156846581195";
    // Also serves as the DES key for decrypting request URLs
    public static String packageName = "YOUR_DES_KEY";

    /**
     * Every constructor follows this pattern. Fragment variants take the dialog context from
     * getActivity(), so the fragment must be attached when the request is built.
     */
    public ApiRequest(int requestCode, OfferWallFragment offerWallFragment, boolean showProgress) {
        this.requestCode = requestCode;
        this.offerWallFragment = offerWallFragment;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(offerWallFragment.getActivity());
    }

    public ApiRequest(int requestCode, ReferralFragment referralFragment, boolean showProgress) {
        this.requestCode = requestCode;
        this.referralFragment = referralFragment;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(referralFragment.getActivity());
    }

    public ApiRequest(int requestCode, PointHistoryFragment pointHistoryFragment, boolean showProgress) {
        this.requestCode = requestCode;
        this.pointHistoryFragment = pointHistoryFragment;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(pointHistoryFragment.getActivity());
    }

    public ApiRequest(int requestCode, AllCoinsFragment allCoinsFragment, boolean showProgress) {
        this.requestCode = requestCode;
        this.allCoinsFragment = allCoinsFragment;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(allCoinsFragment.getActivity());
    }

    public ApiRequest(int requestCode, OfferHistoryFragment offerHistoryFragment, boolean showProgress) {
        this.requestCode = requestCode;
        this.offerHistoryFragment = offerHistoryFragment;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(offerHistoryFragment.getActivity());
    }

    public ApiRequest(int requestCode, ProfileFragment profileFragment, boolean showProgress) {
        this.requestCode = requestCode;
        this.profileFragment = profileFragment;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(profileFragment.getActivity());
    }

    public ApiRequest(int requestCode, WithdrawHistoryFragment withdrawHistoryFragment, boolean showProgress) {
        this.requestCode = requestCode;
        this.withdrawHistoryFragment = withdrawHistoryFragment;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(withdrawHistoryFragment.getActivity());
    }

    /**
     * Activity variants pass the activity itself as the dialog context.
     */
    public ApiRequest(int requestCode, ForgotPasswordActivity forgotPasswordActivity, boolean showProgress) {
        this.requestCode = requestCode;
        this.forgotPasswordActivity = forgotPasswordActivity;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(forgotPasswordActivity);
    }

    public ApiRequest(int requestCode, LoginActivity loginActivity, boolean showProgress) {
        this.requestCode = requestCode;
        this.loginActivity = loginActivity;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(loginActivity);
    }

    public ApiRequest(int requestCode, MainActivity mainActivity, boolean showProgress) {
        this.requestCode = requestCode;
        this.mainActivity = mainActivity;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(mainActivity);
    }


    public ApiRequest(int requestCode, SignUpActivity signUpActivity, boolean showProgress) {
        this.requestCode = requestCode;
        this.signUpActivity = signUpActivity;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(signUpActivity);
    }

    public ApiRequest(int requestCode, TaskActivity taskActivity, boolean showProgress) {
        this.requestCode = requestCode;
        this.taskActivity = taskActivity;
        this.showProgress = showProgress;
        progressDialog = new ProgressDialog(taskActivity);
    }


    /**
     * Builds a DES key from the UTF-8 bytes of key; DESKeySpec reads the first 8 bytes and throws
     * if there are fewer. It then Base64-decodes src and decrypts it with the provider's default
     * DES mode and padding. Any exception is swallowed and src comes back unchanged, so a bad key
     * or bad input leaves the still-encrypted text to be used as the URL.
     */
    private String decrypt(String key, String src) {

        byte[] decodedValue;
        byte[] decryptedValue = null;
        try
        {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF8"));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            decodedValue = Base64.decode(src, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            decryptedValue = cipher.doFinal(decodedValue);

            // No charset is given, so the platform default charset decodes the plaintext.
            src = new String(decryptedValue);
        }
        catch(Exception e)
        {

        }
        return src;

    }

    /**
     * Adds device_info to the caller's params object, decrypts url into the endpoint and posts
     * asynchronously. The dialog opens in onStart when showProgress is true, and closes after the
     * reply has been routed.
     */
    public void postRequest(final Context context, byte[] url, RequestParams params) {
        params.put("device_info", buildDeviceInfo(context, false));
        String stringURL = null;
        try {
            // UTF-8 is always supported, so the catch is not reached in practice; malformed bytes
            // are replaced rather than thrown.
            stringURL = decrypt(packageName, new String(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiClient client = new ApiClient();
        // Only spaces are escaped; every other character of the decrypted URL is sent as it is.
        // Example: "a b" becomes "a%20b".
        String encodedURL = stringURL.replace(" ", "%20");
        client.setTimeout(60000);
        // Logs the decrypted URL before the spaces are escaped.
        Log.e("aaa : ", stringURL);
        client.post(encodedURL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decoded with the platform default charset. It is kept in the field so
                        // that later failure callbacks on this instance can reuse it.
                        response = new String(responseBody);
                        try {
                            // Codes 10 and 14 have no case here, so for them a success only
                            // dismisses the dialog.
                            switch (requestCode) {
                                case 1:
                                    loginActivity.handleLoginResponse(requestCode, response);
                                    break;
                                case 2:
                                    signUpActivity.handleSignUpResponse(requestCode, response);
                                    break;
                                case 3:
                                    allCoinsFragment.onCoinsLoaded(requestCode, response);
                                    break;
                                case 4:
                                    withdrawHistoryFragment.handleHistoryResponse(requestCode, response);
                                    break;
                                case 5:
                                    mainActivity.onBalanceResponse(requestCode, response);
                                    break;
                                case 6:
                                    profileFragment.handleUpdateResponse(requestCode, response);
                                    break;
                                case 7:
                                    offerHistoryFragment.onOffersLoaded(requestCode, response);
                                    break;
                                case 8:
                                    pointHistoryFragment.handleResponse(requestCode, response);
                                    break;
                                case 9:
                                    forgotPasswordActivity.handleResponse(requestCode, response);
                                    break;
                                case 11:
                                    referralFragment.handleResponse(requestCode, response);
                                    break;
                                case 12:
                                    offerWallFragment.onServerResponse(requestCode, response);
                                    break;
                                case 13:
                                    taskActivity.handleResponse(requestCode, response);
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when the screen handler throws, so a routed success always
                            // closes the dialog.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // Only login (1) and task (13) are told about failures, and both
                            // receive the stored response, not responseBody. Every other code only
                            // closes the dialog.
                            switch (requestCode) {
                                case 1:
                                    loginActivity.handleLoginResponse(requestCode, response);
                                    break;
                                case 13:
                                    taskActivity.handleResponse(requestCode, response);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The only place the dialog is shown, which is why getRequest and
                        // postPayload run without one.
                        if (showProgress) {
                            if (progressDialog != null)
                                progressDialog.show();
                        }
                    }
                }

        );
    }

    /**
     * GET variant: it sends no device_info, shows no progress dialog, and routes only code 14, to
     * offerWallFragment.
     */
    public void getRequest(final Context context, byte[] url) {

        String stringURL = null;
        try {
            stringURL = decrypt(packageName, new String(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiClient client = new ApiClient();
        String encodedURL = stringURL.replace(" ", "%20");
        client.setTimeout(60000);
        // Unlike postRequest, it adds no device_info parameter and logs nothing.
        client.get(encodedURL, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // No finally block is needed here because this method never shows the
                        // dialog.
                        response = new String(responseBody);
                        try {
                            switch (requestCode) {
                                case 14:
                                    offerWallFragment.onServerResponse(requestCode, response);
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            switch (requestCode) {
                                case 14:
                                    // Success and failure call the same method, so the fragment
                                    // can tell them apart only by the text it receives.
                                    offerWallFragment.onServerResponse(requestCode, response);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                }

        );
    }

    /**
     * Posts like postRequest but shows no progress dialog and routes only code 10, to
     * offerWallFragment.
     */
    public void postPayload(final Context mContext, byte[] url, RequestParams params) {
        // Mutates the caller's params exactly as postRequest does.
        params.put("device_info", buildDeviceInfo(mContext, false));
        String stringURL = null;

        try {
            stringURL = decrypt(packageName, new String(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiClient client = new ApiClient();
        String encodedURL = stringURL.replace(" ", "%20");
        client.setTimeout(60000);
        Log.e("aaa : ", stringURL);

        client.post(encodedURL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        response = new String(responseBody);
                        // Logs the raw body before routing it.
                        Log.e("aaa : ", "onSuccess"+response);
                        try {
                            switch (requestCode) {
                                case 10:
                                    offerWallFragment.onServerResponse(requestCode, response);
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            switch (requestCode) {
                                case 10:
                                    // On failure the fragment gets the stored response field
                                    // rather than responseBody.
                                    offerWallFragment.onServerResponse(requestCode, response);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                }

        );
    }

    /**
     * Builds the device description. With isFirst true the values are joined with no separators;
     * with false they become key=value pairs joined by "||". ANDROID_ID is cached in
     * DefaultStrings.androidId on the first call that finds it empty.
     */
    public String buildDeviceInfo(Context context, boolean isFirst) {
        if (DefaultStrings.androidId.equals("")) {
            // Cached in a shared static field, so later calls and other instances reuse the first
            // value they find.
            DefaultStrings.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String device_type = "android";
        String make = Build.MANUFACTURER;
        String device_model = Build.MODEL;
        String serialnumber = Build.SERIAL;
        try {
            // getDeviceId needs the phone-state permission. A SecurityException or a missing
            // service lands in the catch and restores the fallback id. A null return is kept as it
            // is.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            imei = "3481156846581195";
        }
        // Used only if the package lookup throws. A null or empty versionName is replaced just
        // below.
        String app_version = "2.4.4";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_version = pInfo.versionName;
        } catch (Exception e) {

        }
        // These four values become "unknown" when null or empty, so their slots in the output are
        // never blank; imei and the udid are not checked.
        if (make == null || make.equals("")) {
            make = "unknown";
        }
        if (device_model == null || device_model.equals("")) {
            device_model = "unknown";
        }
        if (app_version == null || app_version.equals("")) {
            app_version = "unknown";
        }
        if (serialnumber == null || serialnumber.equals("")) {
            serialnumber = "unknown";
        }
        if (isFirst) {
            return device_type + make + device_model + imei + serialnumber + app_version + DefaultStrings.androidId;
        } else {
            // Example with make "M", model "X1", imei "I", serial "S", version "1.0" and udid "U":
            // device_type=android||device_name=M||device_model=X1||imei=I||serial_number=S||app_version=1.0||udid=U.
            return "device_type=" + device_type + "||"+ "device_name=" + make + "||" + "device_model=" + device_model + "||" + "imei=" + imei + "||"+  "serial_number=" + serialnumber + "||" + "app_version=" + app_version + "||" +"udid=" + DefaultStrings.androidId;
        }
    }

    /**
     * Dialog with a transparent window background whose content becomes the dialog_progress layout
     * each time it is shown.
     */
    public class ProgressDialog extends AlertDialog {

        protected ProgressDialog(Context context) {
            super(context);
            try {
                // Any exception here is ignored and the default window background stays.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {

            }
        }

        @Override
        public void show() {
            super.show();
            // AlertDialog installs its own layout during its first show, so the custom layout has
            // to be set afterwards to take effect.
            setContentView(R.layout.dialog_progress);
        }
    }
}
