/*
 * Renders a list of click records with striped rows, offer name, status, time, amount with the
 * currency suffix and a button for reporting a missing reward. The button is hidden for survey
 * lists and otherwise shown only for qualifying clicks, and a tap opens MissingActivity with the
 * offer and click identifiers. Call setCurrencyName before rows are drawn, because the amount text
 * and the button label read it at bind time.
 */
package app.example;

import com.weltalor.earn.money.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.offertoro.sdk.model.enums.MonetizationToolEnum;
import com.offertoro.sdk.ui.activity.MissingActivity;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ClickHistoryAdapter extends FilterableListAdapter<ClickRecord> {

    private String currencyName;
    private DecimalFormat priceFormat;
    private MonetizationToolEnum toolType;

    public ClickHistoryAdapter(Context context, MonetizationToolEnum toolType) {
        super(context);
        currencyName = "";
        priceFormat = new DecimalFormat("#.##");
        this.toolType = toolType;
    }

    // A click can be reported as missing between 30 minutes and 14 days after it happened
    private boolean isClickValid(String status, Date clickDate) {
        try {
            // Only a status of exactly "clicked" qualifies; a null status throws here and the
            // catch turns it into false.
            if (!status.equals("clicked")) return false;
            long elapsedMinutes = DateUtils.elapsedTime(clickDate, new Date(), TimeUnit.MINUTES);
            // 20160 minutes is 14 × 24 × 60. A click 45 minutes old passes, one 15 days (21600
            // minutes) old does not, and both bounds are inclusive.
            return elapsedMinutes >= 30 && elapsedMinutes <= 20160;
        } catch (NullPointerException e) {
            return false;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClickRecord clickRecord = getItem(position);
        ViewHolder vh;

        // Rows are recycled: a new row caches its child views in a ViewHolder stored as its tag,
        // and a reused row takes them back from that tag instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ot_item_click, parent, false);
            vh = new ViewHolder();
            vh.rootView = findView(convertView, R.id.root);
            vh.timestampView = findView(convertView, R.id.timestamp);
            vh.offerName = findView(convertView, R.id.offer_name);
            vh.amount = findView(convertView, R.id.amount);
            vh.statusView = findView(convertView, R.id.click_status);
            vh.missingButton = findView(convertView, R.id.missing_btn);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Even positions get the first colour and odd ones the second; it is set on every bind
        // because a recycled row still carries the colour of its previous position.
        int backgroundColor = (position % 2 == 0) ? ResourceUtils.getColorCompat(context, R.color.ot_list_item_first) :
                ResourceUtils.getColorCompat(context, R.color.ot_list_item_second);
        vh.rootView.setBackgroundColor(backgroundColor);

        String offerName = clickRecord.getOfferName();
        vh.offerName.setText(TextUtils.isEmpty(offerName) ? "" : Html.fromHtml(offerName));
        String status = clickRecord.getStatus();
        vh.statusView.setText(TextUtils.isEmpty(status) ? "" : Html.fromHtml(status));
        final Date clickDate = clickRecord.getDate();

        vh.missingButton.setText(Html.fromHtml(context.getString(R.string.ot_missing_currency, currencyName)));

        // Visibility is set in both branches on every bind, since a recycled row may still show
        // the button from an earlier record.
        if (toolType == MonetizationToolEnum.SURVEYS) {
            vh.missingButton.setVisibility(View.INVISIBLE);
        } else {
            vh.missingButton.setVisibility(isClickValid(status, clickDate) ? View.VISIBLE : View.INVISIBLE);
        }
        String timestamp = DateUtils.formatDate(clickDate);
        vh.timestampView.setText(TextUtils.isEmpty(timestamp) ? "" : timestamp);
        // An amount of 2.5 with currency "coins" gives "2.5 coins"; the "#.##" pattern drops
        // trailing zeros, so 3.0 shows as "3".
        String amount = priceFormat.format(clickRecord.getAmount()) + " " + currencyName;
        vh.amount.setText(amount);

        // A fresh listener is attached on each bind so the captured clickRecord is the one this
        // row currently shows, not the one it showed before recycling.
        vh.missingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MissingActivity.start(context, currencyName, clickRecord.getOfferId(), clickRecord.getOfferName(), clickRecord.getClickId());
            }
        });

        return convertView;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    static class ViewHolder {
        private ViewGroup rootView;
        private TextView timestampView;
        private TextView offerName;
        private TextView amount;
        private TextView statusView;
        private TextView missingButton;

        private ViewHolder() {}
    }
}
