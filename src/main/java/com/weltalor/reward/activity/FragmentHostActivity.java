/*
 * Base for screens that show a single fragment. Each subclass supplies that fragment through
 * createFragment, and onCreate adds it to fragment_container in the shared host layout.
 */
package com.weltalor.reward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.weltalor.earn.money.R;

/**
 * A screen that shows one fragment; Back returns to MainActivity.
 */
public abstract class FragmentHostActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // The fragment is added only on a fresh start. After recreation, the fragment manager
        // restores the earlier fragment, and adding another would stack a duplicate in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
