/*
 * start packs the currency, offer and click into extras; onCreate builds a heading from them.
 * Tapping send builds a FeedbackRequest from the extras, the app id and the three trimmed form
 * fields, then submits it. On success the server's status is shown and the screen closes. On error
 * its message is shown and the form stays open for another try.
 */
package com.offertoro.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.example.AnalyticsManager;
import app.example.FeedbackRequest;
import app.example.FeedbackSubmitter;
import com.offertoro.sdk.exception.OTException;
import com.weltalor.earn.money.R;

import java.util.ArrayList;

/**
 * The missing-credit form: reports a click that earned no currency.
 */
public class MissingActivity extends Activity {

    /**
     * These extra keys must match the ones read in onCreate; offerId goes in as a long.
     */
    public static void start(Context context, String currencyName, long offerId, String offerName, String clickId) {
        Intent intent = new Intent(context, MissingActivity.class);
        intent.putExtra("currency", currencyName);
        intent.putExtra("offer_id", offerId);
        intent.putExtra("offer_name", offerName);
        intent.putExtra("click_id", clickId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_activity_missing);
        // Heading example: currency "coins" and offer "Quiz" give "Missing coins for Quiz"; a
        // missing extra prints as "null".
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.missing_offer_name)).setText(
                "Missing " + intent.getStringExtra("currency") + " for " + intent.getStringExtra("offer_name"));
        findViewById(R.id.missing_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offer id falls back to -1 when the extra is absent; the last argument is
                // always an empty list here.
                FeedbackRequest request = new FeedbackRequest(intent.getStringExtra("click_id"),
                        AnalyticsManager.getInstance().getAppId(), intent.getLongExtra("offer_id", -1),
                        text(R.id.missing_username), text(R.id.missing_email), text(R.id.missing_description),
                        new ArrayList<String>());
                new FeedbackSubmitter().submitFeedback(request, new FeedbackSubmitter.FeedbackCallback() {
                    @Override
                    public void onSuccess(String status) {
                        Toast.makeText(MissingActivity.this, status, Toast.LENGTH_LONG).show();
                        // The screen finishes only on success, so the user's input survives a
                        // failed send.
                        finish();
                    }

                    @Override
                    public void onError(OTException error) {
                        Toast.makeText(MissingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Assumes the id belongs to an EditText; surrounding whitespace is trimmed, so a field holding
     * only spaces gives an empty string.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
