package app.example;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class PointHistoryFragment extends Fragment {

    //components
    SwipeRefreshLayout swipeRefresh;
    /**
     * Paged list of past withdrawals. Pages start at 0 and each successful response is appended to
     * offerItems.
     */
    LinearLayout offerListLayout;
    TextView loadingText, emptyText;
    RecyclerView recyclerView;
    // Creating Objects
    private List<WithdrawalItem> offers = new ArrayList<>();

    /**
     * The adapter is given offerItems. This fragment changes that list directly and then notifies
     * the adapter.
     */
    WithdrawHistoryAdapter adapter;
    private ArrayList<WithdrawalItem> offerItems = new ArrayList<>();
    //variables
    String userId;
    int page;
    boolean isLoadingPage;
    private boolean hasMoreOffers;
    Context context;

    private void initViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_offer);
        offerListLayout = (LinearLayout) view.findViewById(R.id.ll_offer_list);
        loadingText = (TextView) view.findViewById(R.id.txt_offer_api_loading);
        emptyText = (TextView) view.findViewById(R.id.txt_list_data_not_found);

        recyclerView = (RecyclerView) view.findViewById(R.id.rec_offer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new WithdrawHistoryAdapter(context, offerItems, recyclerView);
        recyclerView.setAdapter(adapter);


        // A refresh starts over from page 0. Swiping and nested scrolling stay off until
        // handleResponse, or the no-connection dialog, turns them back on.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offerItems.clear();
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
                recyclerView.setNestedScrollingEnabled(false);
                page = 0;
                isLoadingPage = false;
                hasMoreOffers = true;
                loadPage(page);

            }
        });
    }

    /**
     * This is called after every successful page. The listener is only registered while more pages
     * are expected.
     */
    public void setupLoadMore() {
//Load More data for reyclerview
        if (hasMoreOffers) {
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // Nothing loads more while the list is empty, so the first page always comes
                    // from loadPage, not from scrolling.
                    if (hasMoreOffers == true && offerItems.size() != 0) {

                        //null item add for get loading screen
                        offerItems.add(null);
                        // The null row stays for 3000 ms and is then removed before the next page
                        // is requested. After removal, size() equals the removed index. For
                        // example, 10 items plus the null at 10 leave size 10, so position 10 is
                        // reported as removed.
                        adapter.notifyItemInserted(offerItems.size() - 1);
//handler for delay loading
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A refresh in the meantime has dropped the placeholder.
                                if (offerItems.isEmpty() || offerItems.get(offerItems.size() - 1) != null) {
                                    return;
                                }
                                try {
                                    //remove loading screen using null item
                                    offerItems.remove(offerItems.size() - 1);
                                    adapter.notifyItemRemoved(offerItems.size());
                                    //load next page
                                    page++;
                                    loadPage(page);
                                    isLoadingPage = true;
                                } catch (ArrayIndexOutOfBoundsException ae) {
                                    ae.printStackTrace();
                                    Toast.makeText(context, "ArrayIndexOutOfBoundsException" + ae.toString(), Toast.LENGTH_LONG).show();

                                }
                            }
                        }, 3000);


                    }
                }
            });
        }

    }

    public void requestOffers(RequestParams params) {
        new ApiRequest(8, this, false).postRequest(getActivity(), ApiConfig.encodedBlob5, params);
    }

    //Brows Offers form Server
    public void loadPage(int page) {
        // A connection type of 0 means no connection. The Retry button only dismisses the dialog
        // and does not request the page again.
        if (ConnectionUtils.getConnectionType(getActivity()) == 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setConfirmText("Retry")
                    .setTitleText("No Internet Connection")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .setContentText("please check your internet connection.")
                    .show();
            swipeRefresh.setEnabled(true);
            recyclerView.setNestedScrollingEnabled(true);
        } else {
            // The list is hidden while any page loads, not only the first one.
            loadingText.setText("Loading...");
            offerListLayout.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            RequestParams params = new RequestParams();
            // The "" + prefix turns the values into strings, so a null userId is sent as "null".
            params.put("user_id", "" + userId);
            params.put("page", "" + String.valueOf(page));
            requestOffers(params);


        }


    }

    public void handleResponse(int page, String response) {
        try {
            // offers holds only the page being handled, while offerItems holds every page loaded
            // so far.
            offers.clear();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("1")) {
                //parse data to java object
                GsonBuilder builder = new GsonBuilder();
                // Dates in the response are parsed as month/day/two-digit year, then 12-hour time
                // with an AM/PM marker.
                builder.setDateFormat("M/d/yy hh:mm a");

                Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
                WithdrawalResponse offerResponse = gson.fromJson(response, WithdrawalResponse.class);
                offers = new ArrayList<>();
                // If the response has no data list, offers is null. The size check below then
                // throws into the catch-all, which shows the empty text.
                offers = offerResponse.getData();
//add offer data to arraylist to update reyclerview

                offerItems.addAll(offers);

                // An empty page ends paging. The toast (duration 1 is LENGTH_LONG) appears only
                // when earlier pages already filled the list.
                if (offers.size() == 0) {
                    if (offerItems.size() != 0) {
                        Toast.makeText(context, "No more Data Avilable", 1).show();
                    }
                    hasMoreOffers = false;
                } else {
                    hasMoreOffers = true;
                }
                // The empty message appears only when no page has produced any item.
                if (offerItems.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                setupLoadMore();
                //update recycler view
                adapter.notifyDataSetChanged();
                adapter.resetLoading();
                offerListLayout.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
            } else {
                offerListLayout.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                // getString throws if "msg" is absent, and the toast below is then skipped.
                String msg = jsonObject.getString("msg");
                Toast.makeText(context, "Getting Something Wrong", 1).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            loadingText.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } finally {
            // This turns back on what onRefresh switched off.
            swipeRefresh.setEnabled(true);
            recyclerView.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_point_history_list, container, false);
        //Init Views
        context = getActivity();
        userId = AppUtils.getUserId(getActivity());

        // The fragment instance outlives its view, so items from an earlier view would otherwise
        // be shown twice when onCreateView runs again.
        offerItems.clear();
        initViews(view);
        page = 0;
        //Load offer list
        loadPage(page);


        return view;
    }

}
