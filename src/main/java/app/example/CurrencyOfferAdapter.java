/*
 * Binds offers into list rows showing name, call-to-action, formatted amount, currency name and a
 * remote image loaded through Universal Image Loader. A tap on a row goes to the listener given at
 * construction, which must not be null. Item storage, filtering and view lookups come from
 * FilterableListAdapter, and setCurrencyName only affects rows bound after it is called.
 */
package app.example;

import com.weltalor.earn.money.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.offertoro.sdk.model.Offer;

import java.text.DecimalFormat;

@SuppressWarnings("ALL")
public class CurrencyOfferAdapter extends FilterableListAdapter<Offer> implements Filterable {

    /**
     * Holds the same constructor argument as the base class's context field.
     */
    private Context context;
    private OnOfferClickListener listener;
    private String currencyName;
    private DecimalFormat priceFormat;
    private DisplayImageOptions imageOptions;

    public CurrencyOfferAdapter(Context context, OnOfferClickListener listener) {
        super(context);
        this.listener = listener;
        currencyName = "";
        priceFormat = new DecimalFormat("#.##");
        this.context = context;
        // One options object is shared by every row: images are cached in memory and on disk and
        // decoded as RGB_565 without scaling. The view is reset before each load so a recycled row
        // does not keep the previous picture. They are displayed through FadeInDisplayer, which
        // receives 200 and the rounded-corner dimension truncated to whole pixels.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)
                .displayer(new FadeInDisplayer(200, (int) context.getResources().getDimension(R.dimen.ot_img_rounded_in_pixels)))
                .build();
    }

    @Override
    public long getItemId(int id) {
        // Uses the position itself as the id, the same value the base class returns.
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Offer offer = getItem(position);
        ViewHolder vh;

        // New rows cache their child views in a ViewHolder tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ot_item_offer,
                    parent, false);
            vh = new ViewHolder();
            vh.name = findView(convertView, R.id.name);
            vh.description = findView(convertView, R.id.description);
            vh.amount = findView(convertView, R.id.amount);
            vh.currencyView = findView(convertView, R.id.currency_name);
            // The ImageViewAware wrapper is what the image loader tracks per view; the false
            // argument stops it from measuring the view's actual size.
            vh.image = new ImageViewAware((ImageView) convertView.findViewById(R.id.image), false);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        String name = offer.getName();
        vh.name.setText(TextUtils.isEmpty(name) ? "" : Html.fromHtml(name));

        String descr = offer.getCallToAction();
        vh.description.setText(TextUtils.isEmpty(descr) ? "" : Html.fromHtml(descr));

        // "#.##" keeps at most two decimals and drops trailing zeros, so 7.129 shows as "7.13" and
        // 5.0 as "5".
        vh.amount.setText(priceFormat.format(offer.getAmount()));
        vh.currencyView.setText(TextUtils.isEmpty(currencyName) ? "" : currencyName);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOfferClicked(offer);
            }
        });

        String img = null;
        try {
            // A null image URL throws here; the exception is logged and img stays null before
            // being passed to the loader. Spaces are percent-encoded, so "a b.png" becomes
            // "a%20b.png".
            img = offer.getImageUrl().trim().replaceAll(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().displayImage(img, vh.image, imageOptions);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }


    public interface OnOfferClickListener {
        void onOfferClicked(Offer offer);
    }

    static class ViewHolder {
        private ImageViewAware image;
        private TextView name;
        private TextView description;
        private TextView amount;
        private TextView currencyView;

        private ViewHolder() {}
    }
}
