package com.weltalor.reward.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.weltalor.earn.money.R;

public class splashscreen extends AppCompatActivity {

    SharedPreferences userPrefs;
    private static int splashDelay = 3000;
    String type = "", url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getString("type");
            url = bundle.getString("url");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back has already closed the splash screen: nothing opens.
                if (isFinishing()) return;
                userPrefs = getSharedPreferences("UserDetailes",
                        MODE_PRIVATE);
                if(userPrefs.getString("UserId","").equals("")){
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                }else{
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.putExtra("type", type);
                    i.putExtra("url", url);
                    startActivity(i);
                }

                // close this activity
                finish();
            }
        }, splashDelay);


    }
}
