/*
 * Reads the stored "login_id" as the referral code, shows it, and lets the user share it through a
 * chooser. It posts the user id as request 11 to fetch referrals. handleResponse parses a reply
 * with status "1" through Gson into the list behind the adapter, then shows the empty label if the
 * list is still empty.
 */
package app.example;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows the user's referral code ("login_id") to share, and the users who used it (code 11).
 */
public class ReferralFragment extends Fragment {

    /**
     * The same list object is handed to the adapter, so adding to it and then notifying refreshes
     * the view.
     */
    ArrayList<ReferralEarning> referrals = new ArrayList<>();
    ReferralsAdapter adapter;
    TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_referral, container, false);
        // Empty when no "login_id" is stored, and the shared text then ends without a code; it is
        // final so the share listener can read it.
        final String code = getActivity().getSharedPreferences("UserDetailes", 0).getString("login_id", "");
        ((TextView) view.findViewById(R.id.txt_referral_code)).setText(code);
        emptyText = (TextView) view.findViewById(R.id.txt_list_data_not_found);
        view.findViewById(R.id.btn_share_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Join me and earn coins! Use my referral code: " + code);
                startActivity(Intent.createChooser(share, "Invite Friends"));
            }
        });
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rec_offer);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReferralsAdapter(getActivity(), referrals, list);
        list.setAdapter(adapter);
        RequestParams params = new RequestParams();
        params.put("user_id", AppUtils.getUserId(getActivity()));
        // Sent on every view creation; code 11 marks the reply as the referral list.
        new ApiRequest(11, this, false).postRequest(getActivity(), ApiConfig.REFERRALS_URL, params);
        return view;
    }

    public void handleResponse(int requestCode, String response) {
        try {
            // getString throws when "status" is missing, and the catch then leaves the list and
            // the label unchanged.
            if (new JSONObject(response).getString("status").equals("1")) {
                // Only fields marked with @Expose are filled; addAll appends, so entries from an
                // earlier reply stay in the list.
                referrals.addAll(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                        .fromJson(response, ReferralResponse.class).getData());
                adapter.notifyDataSetChanged();
            }
            // Runs for any parsed status, so a reply other than "1" with an empty list shows the
            // empty label.
            emptyText.setVisibility(referrals.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
