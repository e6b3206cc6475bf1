package com.weltalor.reward.activity;

import android.support.v4.app.Fragment;

import app.example.ReferralFragment;

/**
 * The user's referral code to share, and the users who used it.
 */
public class InviteActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        // The only fragment this screen shows.
        return new ReferralFragment();
    }
}
