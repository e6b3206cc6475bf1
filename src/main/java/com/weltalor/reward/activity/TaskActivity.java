package com.weltalor.reward.activity;

import app.example.ApiConfig;
import app.example.ApiRequest;
import app.example.AppUtils;
import app.example.DrawerItem;
import app.example.PrefsHelper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONObject;

public class TaskActivity extends AppCompatActivity {

    ImageView colorBtnOne;
    ImageView colorBtnTwo;
    ImageView colorBtnThree;
    ImageView colorBtnFour;
    ImageView colorBtnFive;
    ImageView colorBtnSix;
    ImageView colorBtnSeven;
    ImageView colorBtnEight;
    ImageView colorBtnNine;
    AlertDialog loginDialog;
    AlertDialog taskDialog;
    ArrayList<DrawerItem> taskItems = new ArrayList<>();
    InterstitialAd interstitialAd;
    AlertDialog.Builder loginDialogBuilder, taskDialogBuilder;
    CountDownTimer countDownTimer;
    boolean timerFinished;
    TextView titleText, adCountText, instructionText;
    private ImageView backButton;
    String cardNumber;
    int adCount;
    String taskCountKey = "task_count", taskCompleteKey = "isTaskComplete";
    boolean waitingForAd = false;
    private Button okButton;
    private TextView msgText;
    private SharedPreferences userPrefs;
    private String userId;
    private String signature;
    private String randomToken;
    int currentAdCount;

    private void loadInterstitial() {
        if (loginDialog != null)
            loginDialog.show();
        AdRequest newInterstitialRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(newInterstitialRequest);
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd.isLoaded()) {
            if (loginDialog.isShowing())
                loginDialog.dismiss();
            interstitialAd.show();

            if (PrefsHelper.getIntPref(this, cardNumber) == 9 && PrefsHelper
                    .getIntPref(this, taskCountKey) == 1) {
                Toast.makeText(this,
                             "विज्ञापन पर क्लिक करें और कार्य को पूरा करने के लिए 20 सेकंड तक प्रतीक्षा करें.",
                        Toast.LENGTH_LONG).show();
            }
            refreshBoard();
            if (PrefsHelper.getIntPref(this, taskCountKey) == 0)
                incrementAdCount();
            else {
                if (PrefsHelper.getIntPref(this, cardNumber) != 9)
                    incrementAdCount();
            }
        }
    }

    public void refreshBoard() {
        colorBtnOne.setClickable(false);
        colorBtnTwo.setClickable(false);
        colorBtnThree.setClickable(false);
        colorBtnFour.setClickable(false);
        colorBtnFive.setClickable(false);
        colorBtnSix.setClickable(false);
        colorBtnSeven.setClickable(false);
        colorBtnEight.setClickable(false);
        colorBtnNine.setClickable(false);

        Collections.shuffle(taskItems);
        int min = 0;
        int max = taskItems.size() - 1;
        Random random = new Random();
        int randomNumber = random.nextInt(max - min + 1) + min;

        DrawerItem selectedItem = taskItems.get(randomNumber);
        instructionText.setText("Tap on " + selectedItem.getTitle() + ".");
        colorBtnOne.setImageDrawable(taskItems.get(0).getDrawable());
        colorBtnTwo.setImageDrawable(taskItems.get(1).getDrawable());
        colorBtnThree.setImageDrawable(taskItems.get(2).getDrawable());
        colorBtnFour.setImageDrawable(taskItems.get(3).getDrawable());
        colorBtnFive.setImageDrawable(taskItems.get(4).getDrawable());
        colorBtnSix.setImageDrawable(taskItems.get(5).getDrawable());
        colorBtnSeven.setImageDrawable(taskItems.get(6).getDrawable());
        colorBtnEight.setImageDrawable(taskItems.get(7).getDrawable());
        colorBtnNine.setImageDrawable(taskItems.get(8).getDrawable());

        if (colorBtnOne.getDrawable() == selectedItem.getDrawable()) {
            colorBtnOne.setClickable(true);
        } else if (colorBtnTwo.getDrawable() == selectedItem.getDrawable()) {
            colorBtnTwo.setClickable(true);
        } else if (colorBtnThree.getDrawable() == selectedItem.getDrawable()) {
            colorBtnThree.setClickable(true);
        } else if (colorBtnFour.getDrawable() == selectedItem.getDrawable()) {
            colorBtnFour.setClickable(true);
        } else if (colorBtnFive.getDrawable() == selectedItem.getDrawable()) {
            colorBtnFive.setClickable(true);
        } else if (colorBtnSix.getDrawable() == selectedItem.getDrawable()) {
            colorBtnSix.setClickable(true);
        } else if (colorBtnSeven.getDrawable() == selectedItem.getDrawable()) {
            colorBtnSeven.setClickable(true);
        } else if (colorBtnEight.getDrawable() == selectedItem.getDrawable()) {
            colorBtnEight.setClickable(true);
        } else if (colorBtnNine.getDrawable() == selectedItem.getDrawable()) {
            colorBtnNine.setClickable(true);
        }
    }

    public void incrementAdCount() {

        if (!PrefsHelper.hasPref(getApplicationContext(), cardNumber)) {
            adCount = adCount + 1;
            PrefsHelper.putIntPref(getApplicationContext(), cardNumber, adCount);
            adCountText.setText("(" + adCount + "/10)");
        } else {
            if (PrefsHelper.getIntPref(getApplicationContext(), cardNumber) < 10) {
                currentAdCount = PrefsHelper.getIntPref(getApplicationContext(), cardNumber);
                currentAdCount = currentAdCount + 1;
                PrefsHelper.putIntPref(getApplicationContext(), cardNumber, currentAdCount);
                adCountText.setText("(" + currentAdCount + "/10)");
            }
        }
    }

    public void addCoins(RequestParams params) {
        Log.e("aaa ** ", "Add Coin : ");
        ApiRequest request = new ApiRequest(13, this, false);
        request.postRequest(this, ApiConfig.addCoinsUrl, params);

    }

    public void handleResponse(int requestId, String response) {
        try {
            if (requestId == 13) {

                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("status");
                if (statusCode.equals("1")) {
                } else {
                    Toast.makeText(TaskActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        Intent in = new Intent(this, MainActivity.class);
        in.putExtra("isFromTask", true);
        startActivity(in);
        finish();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        backButton = (ImageView) findViewById(R.id.img_back_btn);
        titleText = (TextView) findViewById(R.id.titel_view);
        adCountText = (TextView) findViewById(R.id.ad_count);
        colorBtnOne = (ImageView) findViewById(R.id.color_btn_one);
        colorBtnTwo = (ImageView) findViewById(R.id.color_btn_two);
        colorBtnThree = (ImageView) findViewById(R.id.color_btn_three);
        colorBtnFour = (ImageView) findViewById(R.id.color_btn_four);
        colorBtnFive = (ImageView) findViewById(R.id.color_btn_five);
        colorBtnSix = (ImageView) findViewById(R.id.color_btn_six);
        colorBtnSeven = (ImageView) findViewById(R.id.color_btn_seven);
        colorBtnEight = (ImageView) findViewById(R.id.color_btn_eight);
        colorBtnNine = (ImageView) findViewById(R.id.color_btn_nine);
        instructionText = (TextView) findViewById(R.id.instruction);
        loginDialogBuilder = new AlertDialog.Builder(TaskActivity.this);

        View loginDialogView = getLayoutInflater().inflate(R.layout.login_dialog_layout, null);

        loginDialogBuilder.setView(loginDialogView);
        loginDialog = loginDialogBuilder.create();
        loginDialog.setCancelable(true);

        taskDialogBuilder = new AlertDialog.Builder(TaskActivity.this);

        View taskDialogView = getLayoutInflater().inflate(R.layout.task_dialog, null);

        taskDialogBuilder.setView(taskDialogView);
        taskDialog = taskDialogBuilder.create();
        taskDialog.setCancelable(false);

        okButton = (Button) taskDialogView.findViewById(R.id.btn_ok);
        msgText = (TextView) taskDialogView.findViewById(R.id.txt_msg);


        //load banner ad..
        AdView adviewBanner = (AdView) findViewById(R.id.adview_banner);
        AdRequest request = new AdRequest.Builder().build();
        adviewBanner.loadAd(request);

        userPrefs = getSharedPreferences("UserDetailes", 0);
        userId = userPrefs.getString("UserId", "");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_random_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {


                if (!timerFinished) {
                    if (waitingForAd) {
                        countDownTimer.cancel();
                        waitingForAd = false;
                    }
                }


                if (PrefsHelper.getIntPref(TaskActivity.this, cardNumber) == 9) {
                    if (timerFinished) {
                        incrementAdCount();
                        randomToken = String.valueOf(Math.random());
                        signature = AppUtils.md5(AppUtils.getUserId(TaskActivity.this) + "-25" + "-" + "123!@#098");
                        RequestParams params = new RequestParams();
                        params.put("user_id", "" + userId);
                        params.put("coins", "25");
                        params.put("title", "Task Complete");
                        params.put("sig", "" + signature);
                        addCoins(params);
                    }
                }

                // save the task completed/game completed
                if (PrefsHelper.getIntPref(TaskActivity.this, cardNumber) == 10) {
                    int taskCount = PrefsHelper.getIntPref(TaskActivity.this, taskCountKey);
                    if (taskCount == 0) {
                        taskCount++;
                        PrefsHelper.putIntPref(TaskActivity.this, taskCountKey, taskCount);
                    } else if (taskCount == 1) {
                        PrefsHelper.putIntPref(TaskActivity.this, taskCountKey, 0);
                    }
                    PrefsHelper.putIntPref(TaskActivity.this, cardNumber, 0);
                    PrefsHelper.putBooleanPref(TaskActivity.this, taskCompleteKey, true);
                    onBackPressed();
                }

                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (loginDialog.isShowing())
                    loginDialog.dismiss();
                Toast.makeText(TaskActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                if (PrefsHelper.getIntPref(TaskActivity.this, cardNumber) >= 9) {
                    timerFinished = false;
                    countDownTimer = new CountDownTimer(20000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            Log.d("Time **** : ", "" + millisUntilFinished / 1000);
                        }

                        public void onFinish() {
                            Toast.makeText(TaskActivity.this, "20 सेकंड पूरे हो गए हैं.", Toast.LENGTH_SHORT).show();
                            timerFinished = true;
                        }
                    }.start();
                    waitingForAd = true;
                }
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                showInterstitial();
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        colorBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadInterstitial();
            }
        });

        colorBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadInterstitial();
            }
        });

        colorBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadInterstitial();
            }
        });

        colorBtnFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadInterstitial();
            }
        });

        colorBtnFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadInterstitial();
            }
        });

        colorBtnSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadInterstitial();
            }
        });

        colorBtnSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitial();
            }
        });

        colorBtnEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitial();
            }
        });

        colorBtnNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitial();
            }
        });

        DrawerItem tigerItem = new DrawerItem("Tiger", getResources().getDrawable(R.drawable.ic_tiger));
        DrawerItem bananaItem = new DrawerItem("Banana", getResources().getDrawable(R.drawable.ic_banana));
        DrawerItem watchItem = new DrawerItem("Watch", getResources().getDrawable(R.drawable.ic_watch));
        DrawerItem bikeItem = new DrawerItem("Bike", getResources().getDrawable(R.drawable.ic_bike));
        DrawerItem carItem = new DrawerItem("Car", getResources().getDrawable(R.drawable.ic_car));
        DrawerItem eagleItem = new DrawerItem("Eagle", getResources().getDrawable(R.drawable.ic_eagle));
        DrawerItem moonItem = new DrawerItem("Moon", getResources().getDrawable(R.drawable.ic_moon));
        DrawerItem appleItem = new DrawerItem("Apple", getResources().getDrawable(R.drawable.ic_apple));
        DrawerItem roseItem = new DrawerItem("Rose", getResources().getDrawable(R.drawable.ic_rose));

        taskItems.add(tigerItem);
        taskItems.add(bananaItem);
        taskItems.add(watchItem);
        taskItems.add(bikeItem);
        taskItems.add(carItem);
        taskItems.add(eagleItem);
        taskItems.add(moonItem);
        taskItems.add(appleItem);
        taskItems.add(roseItem);

        titleText.setText(getIntent().getStringExtra("title"));

        cardNumber = getIntent().getStringExtra("card_number");
        adCount = PrefsHelper.getIntPref(getApplicationContext(), cardNumber);
        if (adCount < 10)
            adCountText.setText("(" + adCount + "/10)");
        else {
            adCountText.setText("(10/10)");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskDialog.dismiss();
            }
        });

        refreshBoard();
    }
}
