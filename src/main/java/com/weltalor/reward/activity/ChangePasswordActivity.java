package com.weltalor.reward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import app.example.EditPasswordFragment;
import com.weltalor.earn.money.R;

/**
 * Hosts the change-password form on the back stack; once it is popped (after a successful change,
 * or by Back) the user returns to MainActivity.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // On the back stack so that Back pops the form instead of finishing the activity, which
        // triggers the listener below.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new EditPasswordFragment())
                .addToBackStack(null).commit();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Zero entries means the form was popped, so the activity moves on to
                // MainActivity.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    startActivity(new Intent(ChangePasswordActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }
}
