package com.weltalor.reward.activity;

import android.support.v4.app.Fragment;

import app.example.OfferHistoryFragment;

/**
 * The wallet: coin history, total and the way to redeem.
 */
public class WalletActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        // The only fragment this screen shows.
        return new OfferHistoryFragment();
    }
}
