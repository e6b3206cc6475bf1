/*
 * Shows coin-history entries in a RecyclerView, where a null entry in the list is drawn as a
 * progress row. The constructor keeps the caller's list by reference, so the caller changes that
 * list and notifies the adapter. It also registers a scroll listener. When the user scrolls near
 * the end and no load is pending, the listener calls the LoadMoreListener, but only if there are
 * at least 30 items, and then sets loading. That flag stays set until resetLoading is called.
 */
package app.example;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltalor.earn.money.R;

import java.util.ArrayList;

public class CoinsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list, so this initial empty list is never used.
     */
    ArrayList<CoinHistoryItem> items = new ArrayList<>();

    Context context;
    /**
     * Overwritten on every onScrolled call from the RecyclerView and its layout manager.
     */
    int firstVisiblePosition, visibleItemCount, totalItemCount;
    private LoadMoreListener loadMoreListener;
    /**
     * Lets one approach to the end trigger only one request; only resetLoading clears it.
     */
    private boolean loading;
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 0;
    /**
     * How many rows from the end the first visible position may be before a load fires.
     */
    private int visibleThreshold=1;
    public CoinsListAdapter(final Context context, ArrayList<CoinHistoryItem> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;

        // The RecyclerView must already have a LinearLayoutManager. Any other manager fails this
        // cast, and a missing one fails at the first scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // Example: 40 items, 8 attached children and first visible position 31 give 40 - 8
                // = 32 <= 31 + 1, so a load is triggered.
                if (!loading && (totalItemCount - visibleItemCount)<=(firstVisiblePosition + visibleThreshold)) {


                    // With fewer than 30 items or no listener, loading is still set below, so
                    // scrolling triggers nothing more until resetLoading.
                    if (loadMoreListener != null && items.size()>=30) {
                        loadMoreListener.onLoadMore();
                    }

                    loading = true;
                }
            }
        });

    }

    /**
     * Call once a page has been appended or a request has ended, to allow the next trigger.
     */
    public void resetLoading(){
        loading=false;
    }
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }



    @Override
    public int getItemCount() {
        return  items.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress-row view type.
        return (items.get(position)!=null)?viewTypeItem:viewTypeLoading;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The holder type follows getItemViewType, so null positions always reach this branch and
        // are never dereferenced below.
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            final CoinViewHolder itemViewHolder = ((CoinViewHolder) holder);
            itemViewHolder.typeText.setText(items.get(position).getTitle());
            itemViewHolder.amountText.setText(items.get(position).getCoins());
            itemViewHolder.date.setText(items.get(position).getCreatedDate());
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == viewTypeItem) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_coins_list_design, parent, false);
            viewHolder = new CoinViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_layout, parent, false);
            viewHolder = new LoadMoreViewHolder(itemView);
        }

        return viewHolder;
    }
    /**
     * Caches the title, amount and date TextViews of one item row.
     */
    public class CoinViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView amountText;
        TextView date;

        public CoinViewHolder(View view) {
            super(view);
            typeText = (TextView) view.findViewById(R.id.all_coin_list_type_tv);
            amountText = (TextView) view.findViewById(R.id.all_coin_list_amount_tv);
            date = (TextView) view.findViewById(R.id.all_coin_list_date_tv);

        }}
    /**
     * Holds the spinner of the progress row shown for null entries.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_load_more);
        }
    }
}
