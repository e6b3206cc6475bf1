/*
 * Lets the user cash out coins by tapping one of twelve payout tiles, one for each pairing of
 * payment method and amount. onClick reads the coin balance again from the "TotelCoinStore"
 * preferences and compares it with the tile's price. It then shows either an error dialog or a
 * dialog that asks for a PayPal email or a phone number. Once validateInput accepts the entry,
 * submitWithdrawal posts the user id, method, destination, coin amount and device info to a URL
 * decrypted from ApiConfig. The reply is shown as a success or error dialog. The context field is
 * set in onCreateView, and submissions and their callbacks rely on it.
 */
package app.example;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawFragment extends Fragment implements View.OnClickListener {
    private LinearLayout payoutPaypal10Layout;
    private LinearLayout payoutPaypal20Layout;
    private LinearLayout payoutPaypal30Layout;
    private LinearLayout payoutPaytm10Layout;
    private LinearLayout payoutPaytm20Layout;
    private LinearLayout payoutPaytm30Layout;
    private LinearLayout payoutBkash10Layout;
    private LinearLayout payoutBkash20Layout;
    private LinearLayout payoutBkash30Layout;
    private LinearLayout payoutRocket10Layout;
    private LinearLayout payoutRocket20Layout;
    private LinearLayout payoutRocket30Layout;

    SharedPreferences prefs;
    private Context context;
    /**
     * Accepts 1 to 256 letters, digits or + . _ % - before the @, then a domain label starting
     * with a letter or digit, followed by one or more dot-separated labels.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    /**
     * Holds the balance last read by loadCoinBalance. It starts at 0 and keeps its old value
     * whenever the stored preference is empty.
     */
    long coinBalance;

    public WithdrawFragment() {
        // Required empty public constructor
    }

    /**
     * Type 1 (PayPal) must match Android's Patterns.EMAIL_ADDRESS after trimming. Every other type
     * only needs at least 10 trimmed characters and has no digit check, so "98765 43210" (11
     * characters) passes. On failure the field shows an error and takes focus, and the caller
     * keeps the dialog open.
     */
    private boolean validateInput(int paymentMethod, EditText inputEdt) {
        boolean isTrue = true;
        if (paymentMethod == 1) {
            if (!Patterns.EMAIL_ADDRESS.matcher(inputEdt.getText().toString().trim()).matches()
                    || inputEdt.getText().toString().trim().length() == 0) {
                inputEdt.setError("Enter Valid Email Address");
                inputEdt.requestFocus();
                isTrue = false;
            }
        } else {
            if (inputEdt.getText().toString().trim().length() < 10) {
                inputEdt.setError("Enter Valid Phone Number");
                inputEdt.requestFocus();
                isTrue = false;

            }
        }

        return isTrue;
    }

    private void initPayoutViews(View view) {
        payoutPaypal10Layout = (LinearLayout) view.findViewById(R.id.payout_paypal_10);
        payoutPaypal20Layout = (LinearLayout) view.findViewById(R.id.payout_paypal_20);
        payoutPaypal30Layout = (LinearLayout) view.findViewById(R.id.payout_paypal_30);

        payoutPaytm10Layout = (LinearLayout) view.findViewById(R.id.payout_paytm_10);
        payoutPaytm20Layout = (LinearLayout) view.findViewById(R.id.payout_paytm_20);
        payoutPaytm30Layout = (LinearLayout) view.findViewById(R.id.payout_paytm_30);

        payoutBkash10Layout = (LinearLayout) view.findViewById(R.id.payout_baksh_10);
        payoutBkash20Layout = (LinearLayout) view.findViewById(R.id.payout_baksh_20);
        payoutBkash30Layout = (LinearLayout) view.findViewById(R.id.payout_baksh_30);

        payoutRocket10Layout = (LinearLayout) view.findViewById(R.id.payout_rocket_10);
        payoutRocket20Layout = (LinearLayout) view.findViewById(R.id.payout_rocket_20);
        payoutRocket30Layout = (LinearLayout) view.findViewById(R.id.payout_rocket_30);

        payoutPaypal10Layout.setOnClickListener(this);
        payoutPaypal20Layout.setOnClickListener(this);
        payoutPaypal30Layout.setOnClickListener(this);

        payoutPaytm10Layout.setOnClickListener(this);
        payoutPaytm20Layout.setOnClickListener(this);
        payoutPaytm30Layout.setOnClickListener(this);

        payoutBkash10Layout.setOnClickListener(this);
        payoutBkash20Layout.setOnClickListener(this);
        payoutBkash30Layout.setOnClickListener(this);

        payoutRocket10Layout.setOnClickListener(this);
        payoutRocket20Layout.setOnClickListener(this);
        payoutRocket30Layout.setOnClickListener(this);

    }

    private void showPaymentDialog(final int paymentType, final String coins) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_dialog);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView txtPaymentType = (TextView) dialog.findViewById(R.id.txt_payment_type);
        TextView txtPayMethod = (TextView) dialog.findViewById(R.id.txt_method);
        final EditText edtPayData = (EditText) dialog.findViewById(R.id.edt_input_data);
        // Only type 1 gets the email form. Types 0, 2 and 4 all get the phone-number titles, hint
        // and input type.
        if (paymentType == 1) {
            txtPaymentType.setText("Paypal Payout");
            txtPayMethod.setText("Enter Email Address");
            edtPayData.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            edtPayData.setHint("adc@mail.com");
        } else {

            txtPaymentType.setText("Paytm Payout");
            txtPayMethod.setText("Enter Phone Number");
            edtPayData.setHint("+91 99########");
            edtPayData.setInputType(InputType.TYPE_CLASS_PHONE);

        }


        final Button btnOk, btnCancel;
        btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnCancel = (Button) dialog.findViewById(R.id.btn_cancle);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payMethod = "";
                // Turns the numeric type into the method name sent to the server: 1 is paypal, 0
                // is paytm and 2 is bkash. Anything else becomes rocket, including the 4 passed by
                // the Rocket tiles.
                if (paymentType == 1) {
                    payMethod = "paypal";
                } else if (paymentType == 0) {
                    payMethod = "paytm";
                } else if (paymentType == 2) {
                    payMethod = "bkash";
                } else {
                    payMethod = "rocket";
                }
                // The dialog closes only after validation passes, so an invalid entry keeps it on
                // screen with the field error visible.
                if (validateInput(paymentType, edtPayData)) {
                    dialog.dismiss();
                    submitWithdrawal(coins,payMethod,edtPayData.getText().toString().trim());
                }


            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void submitWithdrawal(String coins,String paymentMethod, String email) {
        // Reads the id from the "UserDetailes" preferences through the context field, so this only
        // works after onCreateView has run.
        String user_id = context.getSharedPreferences("UserDetailes", Context.MODE_PRIVATE).getString("UserId", "");
        //decrypt the request URL stored in ApiConfig
        String baseUrl = "";
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run and baseUrl normally holds the decrypted URL.
            baseUrl = AppUtils.decryptDes(ApiRequest.packageName, new String(ApiConfig.encodedBlob10, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("method", paymentMethod);
        // The destination is sent under "email" for every method, so a phone number for paytm,
        // bkash or rocket also travels under that key.
        params.put("email", email);
        params.put("coins", coins);
        params.put("device_info", AppUtils.getDeviceInfo(context,false));

        ApiClient client = new ApiClient();
        client.setTimeout(60000); // set request timeout to 60 seconds

        client.post(baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes the body with the platform's default charset.
                String payResponse = new String(responseBody);
                // The screen may be gone by the time the reply arrives.
                if (getActivity() == null) {
                    return;
                }
                // Any JSONException, whether from unparseable text or a missing "status" key,
                // falls through to the generic toast below.
                try {
                    JSONObject jsonObject = new JSONObject(payResponse);
                    // getString throws if "status" is missing. The catch below then shows the
                    // generic error toast.
                    if (jsonObject.getString("status").equals("1")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Congratulation")
                                .setContentText("Transaction successfully completed! ")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Payment")
                                .setContentText(String.valueOf(jsonObject.get("msg")))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Getting Something Wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every failed request gets the same toast, whatever the status code or error.
                Toast.makeText(context, "Getting Something Wrong", Toast.LENGTH_LONG).show();
            }
        });


    }
    /**
     * The balance is stored as a string. An empty value leaves coinBalance unchanged, and a
     * non-numeric value makes parseInt throw NumberFormatException, which escapes onClick
     * uncaught.
     */
    public void loadCoinBalance() {
        prefs=getActivity().getSharedPreferences("TotelCoinStore",Context.MODE_PRIVATE);
        String conBalanceValue=prefs.getString("TotelCoinStore_value","");
        if(!conBalanceValue.equals("")){
            coinBalance=Integer.parseInt(prefs.getString("TotelCoinStore_value",""));
        }
    }
    public void showNotEnoughCoinsDialog(Context context){
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Opps..")
                .setContentText("Not Enough Coins!!")
                .show();
    }
    @Override
    public void onClick(View v) {
        // Each tile pairs a payment type (1 PayPal, 0 Paytm, 2 bKash, 4 Rocket) with a coin price
        // of 1500, 20000 or 3000 for its 10, 20 or 30 tile. With a stored balance of 2500, the
        // PayPal 10 tile opens the payment dialog while the PayPal 30 tile shows Not Enough Coins.
        // The balance is only checked here; nothing in this class deducts coins.
        if (v.getId() == R.id.payout_paypal_10) {
            loadCoinBalance();
            if (coinBalance >= 1500) {
                showPaymentDialog(1, "1500");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_paypal_20) {
            loadCoinBalance();
            if (coinBalance >= 20000) {
                showPaymentDialog(1, "20000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_paypal_30) {
            loadCoinBalance();
            if (coinBalance >= 3000) {
                showPaymentDialog(1, "3000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }

        if (v.getId() == R.id.payout_paytm_10) {
            loadCoinBalance();
            if (coinBalance >= 1500) {
                showPaymentDialog(0, "1500");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_paytm_20) {
            loadCoinBalance();
            if (coinBalance >= 20000) {
                showPaymentDialog(0, "20000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_paytm_30) {
            loadCoinBalance();
            if (coinBalance >= 3000) {
                showPaymentDialog(0, "3000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }

        }
        if (v.getId() == R.id.payout_baksh_10) {
            loadCoinBalance();
            if (coinBalance >= 1500) {
                showPaymentDialog(2, "1500");
            } else {
                showNotEnoughCoinsDialog(getActivity());


            }
        }
        if (v.getId() == R.id.payout_baksh_20) {
            loadCoinBalance();
            if (coinBalance >= 20000) {
                showPaymentDialog(2, "20000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_baksh_30) {
            loadCoinBalance();
            if (coinBalance >= 3000) {
                showPaymentDialog(2, "3000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }

        if (v.getId() == R.id.payout_rocket_10) {
            loadCoinBalance();
            if (coinBalance >= 1500) {
                showPaymentDialog(4, "1500");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_rocket_20) {
            loadCoinBalance();
            if (coinBalance >= 20000) {
                showPaymentDialog(4, "20000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_rocket_30) {
            loadCoinBalance();
            if (coinBalance >= 3000) {
                showPaymentDialog(4, "3000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // a container. The context captured next is the one submitWithdrawal and its response
        // handlers use.
        View rootView = inflater.inflate(R.layout.withdraw_fragment_layout, null);
        context = getActivity();
        initPayoutViews(rootView);
        return rootView;
    }

}
