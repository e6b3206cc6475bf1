/*
 * Sets up an offer list whose adapter opens each tapped offer's URL, configures the analytics
 * manager with the app's keys and the user id, then fetches the offer wall. A successful fetch
 * fills the adapter and shows or hides the empty message. Errors thrown at once and errors passed
 * to the callback both end up in the status text.
 */
package app.example;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.Offer;
import com.weltalor.earn.money.R;

import java.util.ArrayList;

/**
 * Offer tab: the offer wall of the offer-wall SDK part, for the signed-in user. A tap opens the
 * offer; a failure shows its message.
 */
public class OffersFragment extends Fragment {

    TextView statusText;
    CurrencyOfferAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        statusText = (TextView) view.findViewById(R.id.txt_offer_api_loading);
        // The tap sends ACTION_VIEW for the offer's URL, and the system picks the app that handles
        // it.
        adapter = new CurrencyOfferAdapter(getActivity(), new CurrencyOfferAdapter.OnOfferClickListener() {
            @Override
            public void onOfferClicked(Offer offer) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getUrl())));
            }
        });
        ((ListView) view.findViewById(R.id.offer_list)).setAdapter(adapter);
        // Runs before the fetch below, with the signed-in user's id.
        AnalyticsManager.getInstance().configure("YOUR_OFFERWALL_APP_ID", "YOUR_OFFERWALL_SECRET_KEY",
                AppUtils.getUserId(getActivity()));
        try {
            new OfferWallFetcher().fetchOfferWall(new OfferWallFetcher.OfferWallCallback() {
                @Override
                public void onSuccess(String currencyName, int amount, ArrayList<Offer> offers) {
                    adapter.setCurrencyName(currencyName);
                    adapter.addAll(offers);
                    // The status view also serves as the loading label; it stays visible only when
                    // no offers come back, and when it is hidden its new text is not seen.
                    statusText.setVisibility(offers.isEmpty() ? View.VISIBLE : View.GONE);
                    statusText.setText("No offers at the moment");
                }

                @Override
                public void onError(OTException error) {
                    // Only the text changes here, so the message shows only while the label is
                    // still visible from the layout.
                    statusText.setText(error.getMessage());
                }
            });
        } catch (OTException e) {
            // Covers an OTException thrown by fetchOfferWall itself, and shows it the same way as
            // an error passed to the callback.
            statusText.setText(e.getMessage());
        }
        return view;
    }
}
