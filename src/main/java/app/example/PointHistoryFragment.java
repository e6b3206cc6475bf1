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
     * withdrawalList.
     */
    LinearLayout withdrawalListLayout;
    TextView loadingText, emptyText;
    RecyclerView recyclerView;
    // Creating Objects
    private List<WithdrawalItem> withdrawals = new ArrayList<>();

    /**
     * The adapter is given withdrawalList. This fragment changes that list directly and then notifies
     * the adapter.
     */
    WithdrawHistoryAdapter adapter;
    private ArrayList<WithdrawalItem> withdrawalList = new ArrayList<>();
    //variables
    String userId;
    int page;
    boolean isLoadingPage;
    private boolean hasMoreWithdrawals;
    Context context;

    private void initViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_offer);
        withdrawalListLayout = (LinearLayout) view.findViewById(R.id.ll_offer_list);
        loadingText = (TextView) view.findViewById(R.id.txt_offer_api_loading);
        emptyText = (TextView) view.findViewById(R.id.txt_list_data_not_found);

        recyclerView = (RecyclerView) view.findViewById(R.id.rec_offer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new WithdrawHistoryAdapter(context, withdrawalList, recyclerView);
        recyclerView.setAdapter(adapter);


        // A refresh starts over from page 0. Swiping and nested scrolling stay off until
        // handleResponse, or the no-connection dialog, turns them back on.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                withdrawalList.clear();
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
                recyclerView.setNestedScrollingEnabled(false);
                page = 0;
                isLoadingPage = false;
                hasMoreWithdrawals = true;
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
        if (hasMoreWithdrawals) {
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // Nothing loads more while the list is empty, so the first page always comes
                    // from loadPage, not from scrolling.
                    if (hasMoreWithdrawals == true && withdrawalList.size() != 0) {

                        //null item add for get loading screen
                        withdrawalList.add(null);
                        // The null row stays for 3000 ms and is then removed before the next page
                        // is requested. After removal, size() equals the removed index. For
                        // example, 10 items plus the null at 10 leave size 10, so position 10 is
                        // reported as removed.
                        adapter.notifyItemInserted(withdrawalList.size() - 1);
//handler for delay loading
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A refresh in the meantime has dropped the placeholder.
                                if (withdrawalList.isEmpty() || withdrawalList.get(withdrawalList.size() - 1) != null) {
                                    return;
                                }
                                try {
                                    //remove loading screen using null item
                                    withdrawalList.remove(withdrawalList.size() - 1);
                                    adapter.notifyItemRemoved(withdrawalList.size());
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

    public void requestWithdrawals(RequestParams params) {
        new ApiRequest(8, this, false).postRequest(getActivity(), ApiConfig.encodedBlob5, params);
    }

    //Browse withdrawals from the server
    public void loadPage(int page) {
        // A connection type of 0 means no connection. The Retry button only dismisses the dialog
        // and does not request the page again.
        if (ConnectionUtils.getConnectionType(getActivity()) == ConnectionUtils.TYPE_NONE) {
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
            withdrawalListLayout.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            RequestParams params = new RequestParams();
            // The "" + prefix turns the values into strings, so a null userId is sent as "null".
            params.put("user_id", "" + userId);
            params.put("page", "" + String.valueOf(page));
            requestWithdrawals(params);


        }


    }

    public void handleResponse(int requestId, String response) {
        try {
            // withdrawals holds only the page being handled, while withdrawalList holds every page loaded
            // so far.
            withdrawals.clear();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("1")) {
                //parse data to java object
                GsonBuilder builder = new GsonBuilder();
                // Dates in the response are parsed as month/day/two-digit year, then 12-hour time
                // with an AM/PM marker.
                builder.setDateFormat("M/d/yy hh:mm a");

                Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
                WithdrawalResponse withdrawalResponse = gson.fromJson(response, WithdrawalResponse.class);
                withdrawals = new ArrayList<>();
                // If the response has no data list, withdrawals is null. The size check below then
                // throws into the catch-all, which shows the empty text.
                withdrawals = withdrawalResponse.getData();
//add withdrawal data to arraylist to update reyclerview

                withdrawalList.addAll(withdrawals);

                // An empty page ends paging. The toast appears only
                // when earlier pages already filled the list.
                if (withdrawals.size() == 0) {
                    if (withdrawalList.size() != 0) {
                        Toast.makeText(context, "No more Data Avilable", Toast.LENGTH_LONG).show();
                    }
                    hasMoreWithdrawals = false;
                } else {
                    hasMoreWithdrawals = true;
                }
                // The empty message appears only when no page has produced any item.
                if (withdrawalList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                setupLoadMore();
                //update recycler view
                adapter.notifyDataSetChanged();
                adapter.resetLoading();
                withdrawalListLayout.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
            } else {
                withdrawalListLayout.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                // getString throws if "msg" is absent, and the toast below is then skipped.
                String msg = jsonObject.getString("msg");
                Toast.makeText(context, "Getting Something Wrong", Toast.LENGTH_LONG).show();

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
        withdrawalList.clear();
        initViews(view);
        page = 0;
        //Load withdrawal list
        loadPage(page);


        return view;
    }

}
