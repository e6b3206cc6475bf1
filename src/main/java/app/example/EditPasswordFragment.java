/*
 * Lets the user change their password. onCreateView inflates the form, wires the three buttons and
 * creates the progress dialog. onClick checks the fields and calls changePassword, which posts the
 * user id with the current and new password to a server endpoint. The dialog is shown before the
 * request and dismissed in both response callbacks. A reply with status "1" shows a success alert
 * whose confirm button pops this fragment off the back stack. Any other status shows the server's
 * message in an error alert. Cancel and back both start MainActivity and finish the current
 * activity.
 */
package app.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;
import com.weltalor.reward.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class EditPasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * All three values are read trimmed, so leading and trailing spaces are never checked,
     * compared or sent.
     */
    private EditText currentPasswordField, newPasswordField, retypePasswordField;
    /**
     * Created in onCreateView and shared with the asynchronous callbacks in changePassword, which
     * close it whichever way the request ends.
     */
    ProgressDialog progressDialog;
    ImageView backButton;
    private Button cancelButton, saveButton;
    private Context context;

    /**
     * Checks the fields in order and marks only the first blank one, after trimming, with an
     * error. For example, with both current and new empty, only the current field gets an error
     * and the method returns false. It returns true only when all three hold non-blank text. It
     * does not compare new and retype; onClick does that.
     */
    private boolean validateFields() {

        if (currentPasswordField.getText().toString().trim().length() == 0) {
            currentPasswordField.setError("Please Enter Your Current Password");
        } else if (newPasswordField.getText().toString().trim().length() == 0) {
            newPasswordField.setError("Please Enter Your New Password");
        } else if (retypePasswordField.getText().toString().trim().length() == 0) {
            retypePasswordField.setError("Please Re-Type Your New Password");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows the wait dialog, then builds the endpoint by decrypting ApiConfig's bytes (read as
     * UTF-8) with AppUtils.decryptDes. It posts user_id, current_password and new_password and
     * returns at once. The outcome arrives later in the handler below.
     */
    private void changePassword(String currentPassword, String newPassword) {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String decodeKey = "";
        try {
            decodeKey = AppUtils.decryptDes("com.example.app", new String(ApiConfig.ENCRYPTED_CHANGE_PASSWORD_URL, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiClient apiClient = new ApiClient();
        RequestParams requestParams = new RequestParams();
        // The user id is looked up through AppUtils with the hosting activity, so the fragment
        // must be attached when saving.
        requestParams.put("user_id", AppUtils.getUserId(getActivity()));
        requestParams.put("current_password", currentPassword);
        requestParams.put("new_password", newPassword);

        apiClient.post(decodeKey, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    // The body is expected to be JSON with "status" and "msg" keys. A non-JSON
                    // body or a missing key throws into the empty catch below, so no alert appears
                    // in that case.
                    String response = new String(responseBody);
                    JSONObject object = new JSONObject(response);
                    // Status is compared as text. Android's JSONObject.getString also turns a
                    // numeric 1 into "1".
                    if (object.getString("status").equals("1")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Congratulation!!")
                                .setContentText(object.getString("msg"))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Confirming returns to the previous back-stack entry,
                                        // closing this form.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                })

                                .show();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something wrong!!")
                                .setContentText(object.getString("msg"))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } catch (Exception ex) {

                }

            }

            // On an HTTP or network failure, only the dialog is closed; no message is shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });


    }

    private void initViews(View view) {
        currentPasswordField = (EditText) view.findViewById(R.id.edt_current_password);
        newPasswordField = (EditText) view.findViewById(R.id.edt_new_password);
        retypePasswordField = (EditText) view.findViewById(R.id.edt_retype_password);
        backButton = (ImageView) view.findViewById(R.id.img_back);
        cancelButton = (Button) view.findViewById(R.id.txt_cancle);
        saveButton = (Button) view.findViewById(R.id.txt_save_profile);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Save runs validation first, then requires the trimmed new and retype values to be equal.
        // For example, "abc " and "abc" match and "abc" is sent.
        if (v.getId() == R.id.txt_save_profile) {
            if (validateFields()) {
                if (newPasswordField.getText().toString().trim().equals(retypePasswordField.getText().toString().trim())) {
                    changePassword(currentPasswordField.getText().toString().trim(), newPasswordField.getText().toString().trim());

                } else {
                    Toast.makeText(context, "new password and re-type password doesn't match", Toast.LENGTH_LONG).show();

                }

            }


        }
        // Cancel and back do the same thing: they open MainActivity fresh and finish the current
        // activity, rather than popping the back stack.
        if (v.getId() == R.id.txt_cancle) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
        if (v.getId() == R.id.img_back) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_password, null);
        // Cached for the mismatch Toast in onClick.
        context = getActivity();
        initViews(view);
        // Created after initViews but before any click can reach changePassword, which calls show
        // on it without a null check.
        progressDialog = new ProgressDialog(getActivity());

        return view;
    }

}
