/*
 * Shows a banner ad and four tappable panels, and each panel hands the user off to a different
 * survey library. onCreateView loads the ad, reads the user id from the "UserDetailes" preferences
 * and sets up every panel's click listener, so each launcher uses the userId stored there. Three
 * panels open a library's own survey or rewards screen directly. The fourth starts an activity for
 * a result, which comes back through onActivityResult under requestCode.
 */
package app.example;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrirex.surveysdk.MphActivity;
import com.weltalor.earn.money.R;
import com.peanutlabs.plsdk.IRewardsCenterEventsHandler;
import com.peanutlabs.plsdk.PeanutLabsManager;
import com.fenlania.sdk.TapResearch;
import com.fenlania.sdk.TapResearchSurveyListener;

public class SurveyFragment extends Fragment {
    private String userId;
    private RelativeLayout tapResearchLayout;
    private RelativeLayout zippyRevsLayout;
    private RelativeLayout peanutLayout,pollfishLayout;
    SharedPreferences prefs;
    /**
     * openSurveyActivity and onActivityResult both use this value to match the survey activity's
     * reply, so it must stay the same in both places.
     */
    int requestCode = 100;
    private AdView adView;

    public void showTapResearchSurvey() {
        TapResearch.getInstance().setSurveyListener(new TapResearchSurveyListener() {
            @Override
            public void onSurveyModalOpened() {

            }

            @Override
            public void onSurveyModalClosed() {

            }

            @Override
            public void onSurveyAvailable() {

            }

            @Override
            public void onSurveyNotAvailable() {

            }
        });
        // The listener and the user identifier are both set on the shared TapResearch instance
        // before showSurvey is called.
        TapResearch.getInstance().setUniqueUserIdentifier(userId);
        TapResearch.getInstance().showSurvey();
    }

    /**
     * Opens the Obrirex survey screen for a result. The answer comes back through
     * onActivityResult under requestCode (100).
     */
    public void openSurveyActivity(Context context) {
        Intent intent = new Intent(context, MphActivity.class);

        intent.putExtra("key","YOUR_OBRIREX_SDK_KEY");
        // User identifier in the application
        intent.putExtra("member_id", userId);
        intent.putExtra("layout_type","");
        intent.putExtra("br_color","");
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means no extras came back, so nothing is read. Otherwise only a RESULT_OK
        // reply under this fragment's requestCode gets through, and points is 0 when that extra is
        // missing.
        if(data != null){
            if (resultCode == getActivity().RESULT_OK && requestCode == this.requestCode) {
                if (requestCode == this.requestCode) {
                    int points = data.getIntExtra("points", 0);
                    String txID = data.getStringExtra("txid");
                    String status = data.getStringExtra("status");

                }

            }
        }
    }
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey, container, false);
        adView=(AdView) rootView.findViewById(R.id.adview_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        tapResearchLayout = (RelativeLayout) rootView.findViewById(R.id.tapreserch_survey_lin);
        zippyRevsLayout = (RelativeLayout) rootView.findViewById(R.id.zippyrevs);
        pollfishLayout = (RelativeLayout) rootView.findViewById(R.id.pollifish_survey_lin);
        peanutLayout = (RelativeLayout) rootView.findViewById(R.id.peanut_survay_lin);
        prefs = getActivity().getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);
        // If no id was ever saved under "UserId", the empty default is what every launcher on this
        // screen passes on as the user id.
        userId = prefs.getString("UserId", "");
        pollfishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new builder and initialises Pollfish again before asking it to
                // show a survey.
                PollfishSurvey.Builder builder = new PollfishSurvey.Builder("YOUR_POLLFISH_API_KEY").setEnabled(true).build();
                PollfishSurvey.init(getActivity(), builder);
                PollfishSurvey.show();

            }
        });
        peanutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception in this block is only printed, so a failed launch leaves the user
                // on this screen with no message. That includes a NumberFormatException from
                // parseInt when appId is not a decimal integer.
                try {
                    String appId = "YOUR_PEANUTLABS_APP_ID";
                    String key = "YOUR_PEANUTLABS_APP_KEY";
                    final PeanutLabsManager mgr = PeanutLabsManager.getInstance();
                    mgr.setApplicationId(Integer.parseInt(appId));
                    mgr.setApplicationKey(key);
                    mgr.setEndUserId(userId);
                    mgr.openRewardsCenter(getActivity());

                    // The composite id is userId-appId-hash, where hash is the first 10 characters
                    // of mgr.md5 over userId, appId and key joined together. For userId "42" and
                    // appId "7" it begins "42-7-". If md5 returned fewer than 10 characters,
                    // substring would throw and the catch below would absorb it.
                    String text = userId + appId + key;
                    String payout = mgr.md5(text);
                    payout = payout.substring(0, 10);
                    String newUser = userId + "-" + appId + "-" + payout;
                    mgr.setUserId(newUser);
                    mgr.setRewardsCenterEventsHandler(new IRewardsCenterEventsHandler() {

                        @Override
                        public void onRewardsCenterOpened() {

                        }

                        @Override
                        public void onRewardsCenterClosed() {
                        }
                    });
                } catch (Exception e) {
                e.printStackTrace();
                }

            }
        });
        tapResearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTapResearchSurvey();
            }
        });
        zippyRevsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSurveyActivity(getActivity());

            }
        });

        return rootView;
    }

}
