/*
 * Shows the user's coin history as a paged RecyclerView list with pull-to-refresh and delayed
 * load-more. onCreateView reads the user id, clears the accumulated list, builds the views and
 * requests page 0. loadOffers either shows a no-connection dialog or posts user_id and page
 * through requestOffers. onOffersLoaded parses the reply, appends the page to coinList, toggles
 * the loading, list and empty views, and installs the load-more listener. That listener appends a
 * placeholder row, then after a delay removes it and requests the next page. The fields page,
 * hasMore and coinList are shared by all of these paths.
 */
package app.example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;
import com.weltalor.reward.activity.MainActivity;
import com.weltalor.reward.activity.RedeemActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfferHistoryFragment extends Fragment {
    ImageView backButton;
    TextView walletTotalView;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TextView loadingText;
    TextView emptyText;
    LinearLayout listContainer;
    CoinsListAdapter adapter;
    TextView withdrawButton;
    Context context;
    /**
     * Whether the last reply had rows; it is checked both when setupLoadMore installs the listener
     * and when the listener fires.
     */
    private boolean hasMore = true;
    RequestParams requestParams = new RequestParams();
    /**
     * Next page to request. It is 0 after creation or a refresh, and the load-more callback raises
     * it.
     */
    int page = 0;
    boolean isLoadingMore=false;
    /**
     * coinItems holds the latest page. coinList collects every page and is the adapter's backing
     * list.
     */
    private List<CoinHistoryItem> coinItems = new ArrayList<>();
    private ArrayList<CoinHistoryItem> coinList =new ArrayList<>();
    int count=1;
    /**
     * Replaced with AppUtils.getUserId in onCreateView before the first request.
     */
    String userId="123";

    /**
     * Must run after context is set, because the adapter is built with it; onCreateView keeps that
     * order.
     */
    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_offer);
        listContainer = (LinearLayout) view.findViewById(R.id.ll_offer_list);
        loadingText = (TextView) view.findViewById(R.id.txt_offer_api_loading);
        emptyText = (TextView) view.findViewById(R.id.txt_list_data_not_found);
        recyclerView = (RecyclerView) view.findViewById(R.id.rec_offer);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given coinList itself, so every change to coinList needs a matching
        // notify call.
        adapter = new CoinsListAdapter(context,coinList, recyclerView);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and nested scrolling stay disabled until the page's reply, or
                // the no-connection dialog, turns them back on.
                coinList.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                recyclerView.setNestedScrollingEnabled(false);
                page = 0;
                isLoadingMore = false;
                hasMore = true;
                loadOffers(page);
            }
        });

        walletTotalView = (TextView) view.findViewById(R.id.total_coin_wallate_tab);
        // The total is read once here and is not updated by later page loads.
        walletTotalView.setText(""+AppUtils.getTotalCoins(getActivity()));

        withdrawButton = (TextView) view.findViewById(R.id.card_with_draw);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redeem = new Intent(getActivity(), RedeemActivity.class);
                startActivity(redeem);
                // Finishing the hosting activity means Back from RedeemActivity does not return
                // here.
                getActivity().finish();
            }
        });

        backButton = (ImageView) view.findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(mainIntent);
                getActivity().finish();
            }
        });
    }
    /**
     * Called after each successful reply. While hasMore is true it installs a fresh listener. Once
     * hasMore is false, the last listener stays in place, but its own hasMore check keeps it idle.
     */
    public void setupLoadMore(){
        if (hasMore) {
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A null entry stands for the loading row at the end of the list. The size
                    // check keeps the listener idle before the first page arrives, or right after
                    // a refresh has cleared the list.
                    if (hasMore && coinList.size()!=0) {
                        coinList.add(null);
                        adapter.notifyItemInserted(coinList.size() - 1);

                        // Request the next page after a delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 3000 ms the placeholder is removed and the next page is
                                // requested. notifyItemRemoved uses the new size, which equals the
                                // removed index: 11 rows become 10, and index 10 is reported.
                                // A refresh in the meantime has dropped the placeholder.
                                if (coinList.isEmpty() || coinList.get(coinList.size() - 1) != null) {
                                    return;
                                }
                                try {
                                    //Remove loading item
                                    coinList.remove(coinList.size() - 1);
                                    adapter.notifyItemRemoved(coinList.size());

                                    // page is raised only after the placeholder has actually been
                                    // removed, so one placeholder leads to one request.
                                    page++;
                                    loadOffers(page);
                                    isLoadingMore=true;
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }
    }


    /**
     * Posts the parameters through ApiRequest to the endpoint held in ApiConfig; nothing is
     * returned here.
     */
    public void requestOffers(RequestParams params){
        new ApiRequest(7, this, false).postRequest(getActivity(), ApiConfig.encodedBlob3, params);
    }

    /**
     * The parameter shadows the field, so the page sent is the one passed in.
     */
    public void loadOffers(int page){
        if (ConnectionUtils.getConnectionType(getActivity()) == ConnectionUtils.TYPE_NONE) {
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            dialog.setConfirmText("Retry")
                    .setTitleText("No Internet Connection")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setContentText("please check your internet connection.");
            dialog.show();
            // No request is made on this branch, so no reply will turn these controls back on;
            // they are enabled here instead.
            refreshLayout.setEnabled(true);
            recyclerView.setNestedScrollingEnabled(true);
        } else {
            // The list is hidden while the request runs, for later pages as well as the first.
            loadingText.setText("Loading...");
            listContainer.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.put("user_id", "" + userId);
            params.put("page", "" + String.valueOf(page));
            requestOffers(params);
        }
    }

    /**
     * requestId is not read. A status of "1" means success, and any other value shows the empty
     * text and a toast. A parse error or missing field throws into the catch block, and the
     * finally block always turns pull-to-refresh and nested scrolling back on.
     */
    public void onOffersLoaded(int requestId, String response){
        try { coinItems.clear();
            JSONObject obj = new JSONObject(response);
            if (obj.getString("status").equals("1")){
                // Gson reads only fields marked @Expose, and parses dates as month/day/two-digit
                // year followed by 12-hour time and an AM/PM marker.
                CoinHistoryResponse coinHistoryResponse = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").excludeFieldsWithoutExposeAnnotation().create().fromJson(response,CoinHistoryResponse.class);
                coinItems = new ArrayList<>();
                coinItems = coinHistoryResponse.getData();
                // The new page is appended before the size checks, so coinList.size() already
                // includes it.
                coinList.addAll(coinItems);
                // Worked example: if page 0 returns no rows, coinList stays empty, no toast
                // appears, hasMore becomes false and the empty text shows. If page 3 returns none
                // after earlier rows, the toast appears instead.
                if (coinItems.size() == 0){
                    if (coinList.size()!=0){
                        Toast.makeText(context,"No more Data Avilable",Toast.LENGTH_LONG).show();
                    }
                    hasMore = false;
                }else {
                    hasMore = true;
                }
                if (coinList.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                }
                setupLoadMore();
                // One full notify covers the appended page, since the inserted range is not
                // reported separately.
                adapter.notifyDataSetChanged();
                adapter.resetLoading();
                listContainer.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);

            }else {
                listContainer.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                String message = obj.getString("msg");
                Toast.makeText(context,"Getting Something Wrong",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingText.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } finally {
            refreshLayout.setEnabled(true);
            recyclerView.setNestedScrollingEnabled(true);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment manager to add the view;
        // container only supplies layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_point_history_list, container,false);
        context=getActivity();
        userId = AppUtils.getUserId(getActivity());
        // coinList is a field that outlives the view, so it is cleared before each reload to
        // avoid duplicate rows.
        coinList.clear();
        initViews(rootView);
        // The field keeps its value if the view is created again, so page is reset before the
        // first load.
        page = 0;
        loadOffers(page);
        return rootView;
    }
}
