package com.weltalor.reward.activity;

import android.support.v4.app.Fragment;

import app.example.ProfileFragment;

/**
 * Edits the user's name and phone number.
 */
public class EditProfileActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        // Created only on a fresh start; after a restore, FragmentHostActivity keeps the existing
        // one.
        return new ProfileFragment();
    }
}
