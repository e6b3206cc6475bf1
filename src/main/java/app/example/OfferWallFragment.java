/*
 * Builds the home tab's task buttons, each of which starts TaskActivity with its title and card
 * number. The public methods open OfferWallNetworkActivity for a named network with a user id.
 * Adscend, SuperRewards and CPALead read the user id when they open, while Persona, Adxmi and
 * NativeX use the id stored by their init method, so that init must run first or the id passed is
 * null. onServerResponse toasts the server's "msg".
 */
package app.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltalor.earn.money.R;
import com.weltalor.reward.activity.TaskActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Home tab: the numbered task cards that open TaskActivity, and the offer-wall networks that the
 * main screen's deep links open. An init method prepares the user id that its network's show
 * method hands on.
 */
public class OfferWallFragment extends Fragment {

    static final int TASK_CARDS = 3;
    /**
     * A static map from network name to user id, shared by every instance of the fragment for the
     * life of the process; a network's show method reads its entry, which is null before the
     * matching init.
     */
    static final Map<String, String> preparedUsers = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_wall, container, false);
        LinearLayout cards = (LinearLayout) view.findViewById(R.id.task_card_list);
        // Cards are numbered from 1, so i = 2 gives the title "Task 2" and the card number
        // "card_2".
        for (int i = 1; i <= TASK_CARDS; i++) {
            // These are final locals, so each anonymous listener keeps its own iteration's values.
            final String title = "Task " + i;
            final String cardNumber = "card_" + i;
            Button card = new Button(getActivity());
            card.setText(title);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent task = new Intent(getActivity(), TaskActivity.class);
                    task.putExtra("title", title);
                    task.putExtra("card_number", cardNumber);
                    startActivity(task);
                }
            });
            cards.addView(card);
        }
        return view;
    }

    public void onServerResponse(int requestCode, String response) {
        try {
            // optString gives "" when "msg" is absent; a reply that isn't JSON is caught below,
            // and then no toast appears.
            Toast.makeText(getActivity(), new JSONObject(response).optString("msg"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current user id under the network's name, replacing any id stored by an earlier
     * init.
     */
    private void prepare(Activity activity, String network) {
        preparedUsers.put(network, AppUtils.getUserId(activity));
    }

    private void open(Activity activity, String network, String userId) {
        // The extras "network" and "user_id" carry the choice; userId is null for a prepared
        // network whose init has not run.
        activity.startActivity(new Intent(activity, OfferWallNetworkActivity.class)
                .putExtra("network", network).putExtra("user_id", userId));
    }

    public void showAdscendOffers(Activity activity) {
        open(activity, "Adscend", AppUtils.getUserId(activity));
    }

    public void initPersona(Activity activity) {
        prepare(activity, "Persona");
    }

    public void showPersonaOffers(Activity activity) {
        open(activity, "Persona", preparedUsers.get("Persona"));
    }

    /**
     * Of the networks, only "Adxmi" is prepared here.
     */
    public void initAdNetworks(Activity activity) {
        prepare(activity, "Adxmi");
    }

    public void showAdxmiOffers(Activity activity) {
        open(activity, "Adxmi", preparedUsers.get("Adxmi"));
    }

    public void initNativeX(Activity activity) {
        prepare(activity, "NativeX");
    }

    public void showNativeXAd(Activity activity) {
        open(activity, "NativeX", preparedUsers.get("NativeX"));
    }

    public void showSuperRewards(Activity activity) {
        open(activity, "SuperRewards", AppUtils.getUserId(activity));
    }

    public void openCpaLeadLocker(Activity activity) {
        open(activity, "CPALead", AppUtils.getUserId(activity));
    }
}
