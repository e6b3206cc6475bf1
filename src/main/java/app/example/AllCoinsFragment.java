/*
 * Shows a paged list of coin entries for the stored user, and fetches more pages as the list is
 * scrolled to its end. onCreateView reads the user id, shows the loading view and requests a page
 * through loadCoins. onCoinsLoaded parses each reply body into CoinItem rows and either builds a
 * new CoinsAdapter or appends to the current one. The adapter's getView asks for the next page
 * when the last row is drawn. The fields page and loading are shared by these paths: page -1 marks
 * that no further pages exist, and loading holds back a second request until onCoinsLoaded runs.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCoinsFragment extends Fragment {
     ListView listView;
     ArrayList<CoinItem> items = new ArrayList<>();
     CoinsAdapter adapter;
     SharedPreferences prefs;
     RelativeLayout loadingView;
     LinearLayout backButton;
     /**
      * Page number sent with the next request. It starts at 0, getView raises it, and it is set to
      * -1 once a later page comes back empty.
      */
     int page;
     SwipeRefreshLayout refreshLayout;
     int count;
     TextView emptyView;
     String userId;
     /**
      * Set true by getView when it requests a page and cleared by onCoinsLoaded, so getView sends
      * no second next-page request before then.
      */
     boolean loading;

    /**
     * Posts the given user_id and page parameters through ApiRequest to the endpoint held in
     * ApiConfig; nothing is returned here.
     */
    public void loadCoins(RequestParams params){
        new ApiRequest(3, this, false).postRequest(getActivity(), ApiConfig.encodedBlob3, params);
    }
    /**
     * loading is cleared before parsing, so a reply that fails to parse still lets later page
     * requests go out.
     */
    public void onCoinsLoaded(int statusCode, String Res) {
        loading = false;
        try {

            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // A reply for page 0 starts over: dropping the adapter makes the code below build a
            // fresh one around the emptied items list.
            if (page == 0) {
                adapter=null;
                items.clear();
            }
            JSONObject feed = new JSONObject(Res);
            JSONArray data = feed.getJSONArray("data");
            ArrayList<CoinItem> tempList = new ArrayList<>();
            // Each row needs title, coins and created_date. JSONObject.getString throws on a
            // missing key, which abandons the whole reply in the catch block.
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);

                CoinItem item = new CoinItem();
                item.title = row.getString("title");
                item.coins = row.getString("coins");
                item.createdDate = row.getString("created_date");


                    tempList.add(item);

            }
            // Worked example: page 0 returns 10 rows, so a new adapter wraps items with 10
            // entries. Drawing row 9 requests page 1. If page 1 returns 0 rows, page becomes -1
            // and getView stops requesting.
            if (adapter == null) {
                items.addAll(tempList);
                adapter = new CoinsAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            } else {
                if (tempList.size() > 0) {
                    adapter.addItems(tempList);
                    adapter.notifyDataSetChanged();
                } else {
                   page = -1;
                }
            }
            // The empty text reflects the whole accumulated list, not just this reply.
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_coins_list_fragment2, null);
        listView=(ListView)rootView.findViewById(R.id.all_coin_list_fragment_list);
        loadingView = (RelativeLayout)rootView.findViewById(R.id.loding_view);
        backButton=(LinearLayout)rootView.findViewById(R.id.top_paying_ofer_back_btn2);
        refreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swip_coin_list_id);
        this.emptyView = (TextView) rootView.findViewById(R.id.no_more_data_tv);
        listView.setNestedScrollingEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.color_light_gray);
        // Mode 0 is Context.MODE_PRIVATE. A missing UserId yields an empty string, which is still
        // sent as user_id.
        prefs = getActivity().getSharedPreferences("UserDetailes", 0);
        userId = prefs.getString("UserId","");
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getActiveNetworkInfo();
        // page keeps whatever value the field holds; on first creation that is 0, since int fields
        // start at 0.
        loadingView.setVisibility(View.VISIBLE);
        {
            RequestParams params = new RequestParams();
            params.put("user_id", "" + userId);
            params.put("page", "" + String.valueOf(page));
            loadCoins(params);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 0 makes onCoinsLoaded rebuild the adapter, and it also clears
                // a -1 end marker so scrolling can load pages again.
                page = 0;
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                items.clear();
                {
                    RequestParams params = new RequestParams();
                    params.put("user_id", "" + userId);
                    params.put("page", "" + String.valueOf(page));
                    loadCoins(params);
                }

            }
        });

        return rootView;
    }
    /**
     * Keeps the same list reference the fragment passes in, so addItems appends to the list the
     * fragment also reads for its empty check.
     */
    class CoinsAdapter extends ArrayAdapter<CoinItem> {
        LayoutInflater inflater;
        ArrayList<CoinItem> items;
        public CoinsAdapter(Context context,ArrayList<CoinItem> items) {
            super(context,0,0,items);
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CoinViewHolder holder = new CoinViewHolder();
            // Any row being drawn means data has arrived, so the loading view is hidden here as
            // well.
            loadingView.setVisibility(View.GONE);
            // Reaching the last row requests the next page, once until its reply arrives
            if(position == items.size() -1) {
                 if (page != -1 && !loading){
                     loading = true;
                     page++;
                    {
                        RequestParams params = new RequestParams();
                        params.put("user_id", "" + userId);
                        params.put("page", "" + String.valueOf(page));
                        loadCoins(params);
                    }
                }
            }
            // A new row view is inflated, and its TextViews are cached in a CoinViewHolder tag,
            // only when no recycled view is passed in.
            if (view == null) {
                view = inflater.inflate(R.layout.all_coins_list_design, null);
                holder.typeView = (TextView) view.findViewById(R.id.all_coin_list_type_tv);
                holder.amountView = (TextView) view.findViewById(R.id.all_coin_list_amount_tv);
                holder.date = (TextView) view.findViewById(R.id.all_coin_list_date_tv);
                view.setTag(holder);
            } else {
               holder = (CoinViewHolder) view.getTag();
            }

            // An exception while binding is caught and ignored, and the view is still returned.
            try {
                CoinItem item = (CoinItem) getItem(position);
                holder.typeView.setText(item.title);
                holder.amountView.setText(item.coins);
                holder.date.setText(item.createdDate);
                if (count == 1) {

                }
            }catch(Exception e){

            }
            return  view;
        }

        /**
         * Appends to the shared list; the caller must call notifyDataSetChanged afterwards, as
         * onCoinsLoaded does.
         */
        public void addItems(ArrayList<CoinItem> tempList) {
            items.addAll(tempList);
        }
    }
    /**
     * Caches a row's three TextViews so getView skips findViewById on recycled views.
     */
    class CoinViewHolder {
        TextView typeView;
        TextView amountView;
        TextView date;
    }

    /**
     * One parsed row; all three values are kept as the strings received.
     */
    class CoinItem {
        String title;
        String coins;
        String createdDate;
    }
}
