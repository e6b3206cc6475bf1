/*
 * Shows two fragments stacked in one container: the withdrawal fragment from the base class, then
 * the point history.
 */
package com.weltalor.reward.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.example.PointHistoryFragment;
import app.example.WithdrawFragment;
import com.weltalor.earn.money.R;

/**
 * Redeem screen: the payout tiles above the withdrawal history.
 */
public class RedeemActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new WithdrawFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first. It sets the layout that holds fragment_container and adds
        // the first fragment, so the history fragment lands after it.
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new PointHistoryFragment()).commit();
        }
    }
}
