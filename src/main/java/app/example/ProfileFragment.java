/*
 * Shows the name and phone number from the "UserDetailes" preferences and, on save, posts the
 * trimmed edits with the user id as request 6. handleUpdateResponse writes them back to the
 * preferences only when the server's status is "1", and toasts its "msg" in either case.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import org.json.JSONObject;

/**
 * Edits the stored name and phone number; the server's answer (code 6) stores them on status "1".
 */
public class ProfileFragment extends Fragment {

    EditText nameField, phoneField;
    SharedPreferences userPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // This is the same preferences file that ReferralFragment reads "login_id" from.
        userPrefs = getActivity().getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);
        nameField = (EditText) view.findViewById(R.id.edt_profile_name);
        phoneField = (EditText) view.findViewById(R.id.edt_profile_phone);
        // Empty strings are shown when nothing has been stored yet.
        nameField.setText(userPrefs.getString("Name", ""));
        phoneField.setText(userPrefs.getString("PhoneNumber", ""));
        view.findViewById(R.id.txt_save_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.put("user_id", AppUtils.getUserId(getActivity()));
                params.put("name", nameField.getText().toString().trim());
                params.put("phone_number", phoneField.getText().toString().trim());
                // Code 6 marks this request, so that its reply can be matched to the update.
                new ApiRequest(6, ProfileFragment.this, true).postRequest(getActivity(), ApiConfig.UPDATE_PROFILE_URL, params);
            }
        });
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    public void handleUpdateResponse(int requestCode, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when "status" is missing; the catch below then skips both the save
            // and the toast.
            if (jsonObject.getString("status").equals("1")) {
                // Saves the text that is in the fields now, not the values that were sent, so
                // edits made while waiting for the reply are the ones stored.
                userPrefs.edit().putString("Name", nameField.getText().toString().trim())
                        .putString("PhoneNumber", phoneField.getText().toString().trim()).apply();
            }
            // optString gives "" when "msg" is absent.
            Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
