/*
 * Lists referral earnings in a RecyclerView, where null entries in the caller's list are drawn as
 * progress rows. Each item row shows name, email and earning, plus a round letter avatar built
 * from the first character of the name. A scroll listener registered in the constructor asks the
 * LoadMoreListener for more items near the end of the list. It does this only when there are at
 * least 30 items and no load is pending, and it then stays quiet until resetLoading. The list is
 * kept by reference, so the caller appends items or a null placeholder and notifies the adapter.
 */
package app.example;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltalor.earn.money.R;

import java.util.ArrayList;

public class ReferralsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list, so this initial empty list is never used.
     */
    ArrayList<ReferralEarning> items = new ArrayList<>();

    Context context;
    int firstVisiblePosition, visibleItemCount, totalItemCount;
    private LoadMoreListener loadMoreListener;
    /**
     * Set at the first trigger near the end; only resetLoading clears it, so each approach to the
     * end requests at most once.
     */
    private boolean loading;
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 0;
    private int visibleThreshold=1;
    public ReferralsAdapter(final Context context, ArrayList<ReferralEarning> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;

        // The RecyclerView must already use a LinearLayoutManager, or the cast fails here or the
        // first scroll fails.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // Example: 30 items, 6 attached children and first visible position 23 give 30 - 6
                // = 24 <= 23 + 1, so a load fires.
                if (!loading && (totalItemCount - visibleItemCount)<=(firstVisiblePosition + visibleThreshold)) {


                    // Lists shorter than 30 never call the listener, yet loading is still set
                    // below.
                    if (loadMoreListener != null && items.size()>=30) {
                        loadMoreListener.onLoadMore();
                    }

                    loading = true;
                }
            }
        });

    }

    /**
     * Call after new items are added or a request ends, so the next scroll near the end can
     * trigger again.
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
        // A null entry selects the progress-row layout.
        return (items.get(position)!=null)?viewTypeItem:viewTypeLoading;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Checks this adapter's own inner LoadMoreViewHolder, the only type onCreateViewHolder
        // builds for null entries.
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            final ReferralViewHolder itemViewHolder = ((ReferralViewHolder) holder);
            itemViewHolder.nameText.setText(items.get(position).getName());
            // The email is shown in the view held as numberText.
            itemViewHolder.numberText.setText(items.get(position).getEmail());
            itemViewHolder.amountText.setText(items.get(position).getEarning());


            // A new color is taken on every bind, so a row that is rebound may show a different
            // color.
            int color1 = RandomColorProvider.DEFAULT.getColor();
            String name = items.get(position).getName();
            // A null or empty name gives an empty avatar title; otherwise only the first character
            // is used, uppercased, so "sam" gives "S".
            String title = name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();

            // avatar showing the first letter of the name
            LetterAvatarBuilder letterAvatar = LetterAvatarBuilder.builder().buildRoundRect(title, color1,350);
            // Replaces any avatar left from a recycled row.
            itemViewHolder.personImage.setImageDrawable(letterAvatar);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == viewTypeItem) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_adapter_referrals, parent, false);
            viewHolder = new ReferralViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_layout, parent, false);
            viewHolder = new LoadMoreViewHolder(itemView);
        }

        return viewHolder;
    }
    /**
     * Caches the name, email, amount and avatar views of one referral row.
     */
    public class ReferralViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView numberText;
        TextView amountText;
        ImageView personImage;
        public ReferralViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.textView_person_name);
            numberText = (TextView) view.findViewById(R.id.textView_person_number);

            amountText = (TextView) view.findViewById(R.id.amount_tv);
            personImage = (ImageView) view.findViewById(R.id.imageView_person);

        }}
    /**
     * Holds the spinner shown for null entries.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_load_more);
        }
    }
}
