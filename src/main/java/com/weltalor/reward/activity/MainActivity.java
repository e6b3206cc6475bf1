/*
 * Runs the main screen of the rewards app: a three-tab pager, a side drawer menu and a coin
 * balance shown in both the toolbar and the drawer header. onCreate wires every view, counts
 * launches to decide whether to show the rating popup, starts a timer that records moment events
 * every 10 seconds, and starts handler chains that request the balance about once a minute.
 * onBalanceResponse parses the reply and writes the balance to the toolbar, to the header's
 * navCoinText (assigned when the header holder is created) and to the "TotelCoinStore"
 * preferences. Drawer clicks are dispatched by adapter position, and a "type" extra in the
 * launching intent can open one offer wall at startup.
 */
package com.weltalor.reward.activity;

import app.example.AdItem;
import app.example.ApiConfig;
import app.example.ApiRequest;
import app.example.AppUpdaterBuilder;
import app.example.ConnectionUtils;
import app.example.HowItWorksFragment;
import app.example.InterstitialAdFragment;
import app.example.IntCallback;
import app.example.LetterAvatarBuilder;
import app.example.MenuItem;
import app.example.OfferWallFragment;
import app.example.PrefsHelper;
import app.example.RandomColorProvider;
import app.example.RatingPromptBuilder;
import app.example.TabPagerAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.weltalor.earn.money.R;
import com.weltalor.reward.Utiles.FlatButton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Keeps screen state in fields shared by onCreate, the listeners it registers and the drawer
 * adapter, which as an inner class reads and writes them directly.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shifted sideways by onDrawerSlide so the content moves along with the drawer.
     */
    public View contentRootView;
    public DrawerMenuAdapter drawerAdapter;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    RelativeLayout totalCoinLayout;
    InterstitialAd interstitialAd;

    RecyclerView mRecyclerView;
    ImageView drawerButton;
    ImageView drawerUserImage;
    TextView drawerUserName;
    TextView toolbarCoinText;
    TextView navCoinText;
    /**
     * Kept in step by the toggle's open and close callbacks; the custom drawer button reads it to
     * choose between opening and closing.
     */
    boolean drawerOpen = false;

    public static int initialPosition;
    int width;
    int height;
    /**
     * Launch count, persisted under "Number_of_time_app_opened"; onCreate adds one to it on each
     * creation.
     */
    private long openCount;
    boolean  isRated=false;

    ProgressDialog progressDialog;
    /**
     * prefs is reassigned to different files: "UserDetailes" in onCreate and on logout,
     * "TotelCoinStore" in onBalanceResponse and in header binding, so which file it holds depends
     * on the last code that set it.
     */
    SharedPreferences prefs, userPrefs;
    ArrayList<MenuItem> items = new ArrayList<>();
    TabLayout tabLayout;
    String userId;
    public ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    public DrawerLayout drawerLayout;
    public static int sessionCounter = 0;
    /**
     * Added to the fragment manager in onCreate before the timer starts, because refreshTask calls
     * it from the timer thread.
     */
    private InterstitialAdFragment eventTracker;
    ArrayList<AdItem> adItems = new ArrayList<>();
    /**
     * Created only when null, so a second onCreate on the same instance does not schedule
     * refreshTask again.
     */
    private Timer timer;
    /**
     * Runs on the Timer's background thread, not the main thread, every 10 seconds after an
     * initial 10-second delay.
     */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {

            // Does nothing while the app is in the background, so moments are recorded only while
            // it is in the foreground.
            if (ConnectionUtils.isAppInBackground(MainActivity.this)) {
            } else
                eventTracker.recordMoment("magicmoment", "",MainActivity.this);
        }
    };
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private String[] tabTitles = {"Home", "Offer", "Invite", "Wallet"};


    /**
     * Called on every onCreate. It is separate from the launch-count popup in createRatePopup and
     * has its own event, launch and install-day settings.
     */
    private void initRatingPrompt() {
        RatingPromptBuilder.with(MainActivity.this)
                .setEventTimes(10)
                .setInstallDays(3)
                .setLaunchTimes(10)
                .setInstallDays(3)
                .setShowNegativeButton(true)
                .setCancelable(false)
                .setCallback(new IntCallback() {
                    @Override
                    public void onResult(int i) {

                        // Once answered, the prompt's stored counters start again.
                        RatingPromptBuilder.reset(MainActivity.this);
                    }
                }).show();

    }

    /**
     * Adds the fragment on top of main_frame_container and records a back-stack entry, so Back
     * removes it; the drawer's first menu row pops these entries again.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_frame_container, fragment, fragment.getClass().getName());
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * Builds but does not show the dialog; onCreate and the "Rate us" drawer row each call show on
     * the result.
     */
    public Dialog createRatePopup() {

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_rate);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RatingBar star = (RatingBar) dialog.findViewById(R.id.ratingBar);
        final FlatButton ok = (FlatButton) dialog.findViewById(R.id.button);
        // One-element arrays let the anonymous listeners below change values captured from this
        // method.
        final boolean[] doesUserrated = {false};
        final float[] rateScore = {0};

        star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ok.setVisibility(View.VISIBLE);
                // Any rating change, even one below 1, stores is_rated as true, which stops
                // onCreate from offering this popup on later launches.
                PrefsHelper.putBooleanPref(getApplicationContext(),"is_rated",true);
                rateScore[0] = rating;

                // A rating of 3.0 makes the button open the store page; 0.5 only thanks the user
                // and closes the dialog.
                if (rating >= 1.0f) {
                    doesUserrated[0] = true;
                    ok.setText("Show your love on play store");
                } else {
                    doesUserrated[0] = false;
                    ok.setText("Thanks for your rating");
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (doesUserrated[0]) {
                    // The store page is built from this app's own package name; NEW_TASK lets the
                    // store app open in its own task.
                    final String URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Uri uri = Uri.parse(URL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.cancel();
                } else
                    dialog.cancel();

            }
        });

        return dialog;
    }

    public void  fetchUserBalance(){
        RequestParams params = new RequestParams();
        // The string concatenation turns a null id into the text "null" rather than throwing.
        params.put("user_id",""+userId);
        new ApiRequest(5, MainActivity.this, false).postRequest(getApplicationContext(), ApiConfig.balanceUrl, params);
    }

    public void  schedulePeriodicFetch(){
        // The first request goes out 60 seconds after scheduling and repeats every 60 seconds on
        // this same handler.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checking isDestroyed ends the chain after the activity is gone, since nothing
                // removes the posted callback.
                if (isDestroyed()) return;
                fetchUserBalance();
                handler.postDelayed(this,60*1000);
            }
        },60*1000);
    }
    public void loadInterstitialAd() {

        // Uses the application context, so the ad object does not hold this activity.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_random_full_screen));
        AdRequest interstitalRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {

                // Shows the ad as soon as it loads, unless the app has gone to the background by
                // then; it is loaded once per onCreate.
                if (interstitialAd.isLoaded()) {
                    if (!ConnectionUtils.isAppInBackground(getApplicationContext()))
                        interstitialAd.show();
                }

                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });


        interstitialAd.loadAd(interstitalRequest);
    }

    public void  checkForUpdates(){
        // Two updaters are started: one with the builder's defaults and one set to check Google
        // Play and show a non-cancelable dialog. The drawer's Check Update row uses a cancelable
        // variant.
        new AppUpdaterBuilder(this).start();

        new AppUpdaterBuilder(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setDisplay(Display.DIALOG)
                .setCancelable(false)
                .setIntervalDays(4)
                .setIcon(R.drawable.app_icon)
                .start();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Expects JSON whose "status" is the string "1" and which has an integer "balance"; with any
     * other status nothing changes.
     */
    public void onBalanceResponse(int type, String response) {
        // If the header has not been created, navCoinText is null; the toolbar and the stored
        // balance are still updated.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Malformed JSON or a missing key throws; the catch below only prints the trace, so
            // the views keep their old values.
            if (jsonObject.getString("status").equals("1")) {
                int balance = jsonObject.getInt("balance");
                toolbarCoinText.setText(String.valueOf(balance));
                if (navCoinText != null) navCoinText.setText((String.valueOf(balance)));
                // The balance is stored as text, for example 250 becomes "250".
                prefs = getSharedPreferences("TotelCoinStore",MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                //Storing the key-value pair

                editor.putString("TotelCoinStore_value", balance+"");
                editor.apply();
                // Rebinding the drawer refreshes the header row after the new balance is stored.
                drawerAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // The balance chains end at their next run; the moment timer stops here.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Added without a container view, so it lives only as a headless fragment tied to this
        // activity.
        eventTracker = new InterstitialAdFragment(this);
        // Attached so that its Kiip manager follows this screen and can show poptarts.
        getSupportFragmentManager().beginTransaction().add(eventTracker, "kiip").commit();
        if (timer == null) {
            timer = new Timer();

            timer.schedule(refreshTask, 10000, 10000);
        }



        progressDialog = new ProgressDialog(MainActivity.this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        totalCoinLayout = (RelativeLayout) findViewById(R.id.toolbar_totel_coin_show_list);
        // A missing "UserId" becomes the default given here, and fetchUserBalance sends that
        // value.
        prefs = getSharedPreferences("UserDetailes", MODE_PRIVATE);
        userId=prefs.getString("UserId","");
        View headerLayout = LayoutInflater.from(this).inflate(R.layout.nav_header_main, null);
        toolbarCoinText = (TextView) findViewById(R.id.toolbar_totel_coin_show_text_view);
        drawerUserImage = (ImageView) headerLayout.findViewById(R.id.img_drawer_user_image);
        drawerUserName = (TextView) headerLayout.findViewById(R.id.txt_drawer_user_name);

         // The stored count is read, increased and written back before the popup check, so the
         // check sees this launch.
         openCount = PrefsHelper.getLongPref(getApplicationContext(),"Number_of_time_app_opened");
         openCount=openCount+1;
        isRated=PrefsHelper.getBooleanPref(getApplicationContext(),"is_rated");
        PrefsHelper.putLongPref(getApplicationContext(),"Number_of_time_app_opened",openCount);
        // The popup needs a network connection, no earlier rating, and a count that is a multiple
        // of five, so it appears on the 5th, 10th and 15th launch, but not on the 7th.
        if(ConnectionUtils.getConnectionType(getApplicationContext()) != ConnectionUtils.TYPE_NONE) {
            if (!isRated)
                if (openCount>=5 && openCount%5==0)
                    createRatePopup().show();
        }

        // Screen size in pixels is read once here into width and height.
        android.view.Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        drawerButton = (ImageView) findViewById(R.id.img_drawer);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        contentRootView = findViewById(R.id.rootView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(linearLayoutManager);
         // Both toggle callbacks call super, so the toggle's own state handling still runs.
         drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                drawerOpen = false;
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;

                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content moves by the drawer's width times the slide fraction: a 300-pixel
                // drawer half open shifts the content 150 pixels.
                float moveFactor=navigationView.getWidth()*slideOffset;
                contentRootView.setTranslationX(moveFactor);

            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // The built-in indicator is turned off; drawerButton below opens and closes the drawer
        // instead.
        drawerToggle.syncState();
        drawerToggle.setDrawerIndicatorEnabled(false);


        // The numbers passed to MenuItem are not what the click handler uses; it uses adapter
        // positions 0 to 7, so "Term & Condition" (5) sits at position 4.
        MenuItem home = new MenuItem(0, "Home", R.drawable.offer_icon);
        MenuItem title = new MenuItem(1, "Home", R.drawable.offer_icon);
        MenuItem invite = new MenuItem(2, "Invite Friends", R.drawable.invite_friends_icon);
        MenuItem ratting = new MenuItem(3, "Rate us", R.drawable.rate_us_icon);
        MenuItem faq = new MenuItem(5, "Term & Condition", R.drawable.term_icon);
        MenuItem change_pass = new MenuItem(6, "Change Password", R.drawable.change_pwd);
        MenuItem check_update = new MenuItem(7, "Check Update", R.drawable.update_arrows);
        MenuItem logout = new MenuItem(8, "Log out", R.drawable.log_out);


        // Index 0 becomes the drawer header row; its MenuItem is not drawn, and "Home" at index 1
        // is the first visible entry.
        items.add(home);
        items.add(title);
        items.add(invite);
        items.add(ratting);
        items.add(faq);
        items.add(change_pass);
        items.add(check_update);
        items.add(logout);

        // Three tabs are created, and their count also sets the adapter's page count and the
        // offscreen limit.
        tabLayout.addTab(tabLayout.newTab().setText("Home"));
        tabLayout.addTab(tabLayout.newTab().setText("Offer"));
        tabLayout.addTab(tabLayout.newTab().setText("Survey"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        pagerAdapter = new TabPagerAdapter(getApplicationContext(), getSupportFragmentManager(), tabLayout.getTabCount());
        // An offscreen limit equal to the tab count keeps every page's fragment alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // Swiping updates the tab strip, and the tab listener below moves the pager, so both stay
        // in step in either direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Built after items is filled, since the adapter holds the same list rather than a copy.
        drawerAdapter = new DrawerMenuAdapter(items, initialPosition);
        mRecyclerView.setAdapter(drawerAdapter);

        viewPager.setCurrentItem(0);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Adding "" turns a missing "type" into the text "null", so the equals checks below
            // never see a null.
            String offerWall = bundle.getString("type") + "";
            if (offerWall.equals("offerwall_Adscend")) {
                new OfferWallFragment().showAdscendOffers(MainActivity.this);
            } else if (offerWall.equals("offerwall_Persona")) {
                new OfferWallFragment().initPersona(MainActivity.this);
                // Each call builds a new OfferWallFragment, so init and show run on different
                // instances.
                new OfferWallFragment().showPersonaOffers(MainActivity.this);
            } else if (offerWall.equals("offerwall_Adxmi")) {
                new OfferWallFragment().initAdNetworks(MainActivity.this);
                new OfferWallFragment().showAdxmiOffers(MainActivity.this);
            } else if (offerWall.equals("offerwall_NativX")) {
                new OfferWallFragment().initNativeX(MainActivity.this);
                new OfferWallFragment().showNativeXAd(MainActivity.this);
            } else if (offerWall.equals("offerwall_SuperRewards")) {
                new OfferWallFragment().showSuperRewards(MainActivity.this);
            } else if (offerWall.equals("offerwall_ChampOfferwall")) {
                new OfferWallFragment().openCpaLeadLocker(MainActivity.this);
            }
        }
        // Runs after the views and extras are handled: the interstitial loads, balance polling
        // starts, and the rating prompt is set up.
        loadInterstitialAd();
        schedulePeriodicFetch();
        initRatingPrompt();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float v, int i1 ) {

            }

            @Override public void onPageSelected( int position ) {

            }

            @Override public void onPageScrollStateChanged( int state ) {

            }
        });

        // Uses drawerOpen rather than asking DrawerLayout, so the button depends on the toggle
        // callbacks above keeping it current.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerOpen) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else
                    drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        checkForUpdates();
        // A second balance chain: its first request comes after 1 second and it then repeats every
        // 60 seconds, alongside the one from schedulePeriodicFetch.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isDestroyed()) return;
                fetchUserBalance();
                // Each repeat is posted through a new Handler bound to the main thread's looper.
                new Handler().postDelayed(this, 60 * 1000);
            }
        }, 1000);
        totalCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,WalletActivity.class);
                startActivity(intent);
                // Finishing here removes the main screen, so Back from the wallet does not return
                // to it.
                finish();
            }
        });
    }


    /**
     * Shows the header at position 0 and one menu row for each later item; clicks act on the row's
     * position.
     */
    public class DrawerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<MenuItem> items;
        String footerText = "";
        int startIndex;

        public DrawerMenuAdapter(ArrayList<MenuItem> menuItems, int start) {
            items = menuItems;
            startIndex = start;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Position 0 is the header type; every other row gets its own position as its view type,
         * and onCreateViewHolder treats any non-zero type as a menu row.
         */
        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return 0;
            }

            if (position == items.size() - 1) {

            }
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Fetched for the header row too, but only menu rows use it.
            final MenuItem currentItem = items.get(position);
            if (holder instanceof HeaderViewHolder) {
                prefs = getSharedPreferences("TotelCoinStore",MODE_PRIVATE);
                userPrefs = getSharedPreferences("UserDetailes", 0);
                // This local prefs hides the activity field; the fully qualified
                // MainActivity.this.prefs below still refers to the field.
                SharedPreferences prefs = getSharedPreferences("UserDetailes", 0);

                ((HeaderViewHolder) holder).nameText.setText(prefs.getString("Name", ""));

                    try {
                        int color2 = RandomColorProvider.DEFAULT.getColor();
                        // The avatar letter is the first character of the shown name, made upper
                        // case; an empty name makes substring throw, the catch skips the avatar,
                        // and the name text stays set.
                        String userName = ((HeaderViewHolder) holder).nameText.getText().toString().substring(0,1).toUpperCase();

                        LetterAvatarBuilder letterAvatar = LetterAvatarBuilder.builder()
                                .buildRoundRect( userName,  color2,350);
                        ((HeaderViewHolder) holder).avatarImage.setImageDrawable(letterAvatar);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                MainActivity.this.prefs.getString("TotelCoinStore_value", "");
                ((HeaderViewHolder) holder).headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The drawer closes before the profile screen starts; finishing removes
                        // the main screen from the back stack.
                        drawerLayout.closeDrawers();
                    Intent i = new Intent(MainActivity.this, EditProfileActivity.class);
                    startActivity(i);
                    finish();

                    }
                });


            } else {
                ((MenuItemViewHolder) holder).icon.setImageResource(currentItem.getIcon());
                ((MenuItemViewHolder) holder).titleText.setText(currentItem.getLabel());
                ((MenuItemViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        drawerLayout.closeDrawers();
                        // Only position 1 reaches this branch, because position 0 is the header,
                        // so setCurrentItem(position - 1) picks page 0.
                        if (position < 2) {
                            // popBackStack is queued, not run at once, so the count stays fixed
                            // during the loop; with two entries, two pops are queued.
                            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); ++i) {
                                getSupportFragmentManager().popBackStack();
                            }
                            viewPager.setCurrentItem(position - 1);
                        } else {
                            if (position == 2) {
                                Intent i = new Intent(MainActivity.this, InviteActivity.class);
                                startActivity(i);
                                finish();
                            }
                            if (position == 3) {
                                Dialog dialog = createRatePopup();
                                dialog.show();
                            }
                            // Opens HowItWorksFragment inside this activity through
                            // addFragmentToStack rather than starting a new screen.
                            if (position == 4) {
                                addFragmentToStack(new HowItWorksFragment());
                            }
                            if (position == 5) {
                                Intent i = new Intent(MainActivity.this, ChangePasswordActivity.class);
                                startActivity(i);
                                finish();
                            }
                            if (position == 6) {
                                new AppUpdaterBuilder(MainActivity.this).start();

                                new AppUpdaterBuilder(MainActivity.this)
                                        .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                                        .setDisplay(Display.DIALOG)
                                        .setCancelable(true)
                                        .setUpdateTitle(null)
                                        .setNoUpdateMessage("No Update Available")
                                        .setIntervalDays(1)
                                        .setIcon(R.mipmap.ic_launcher)
                                        .start();

                            }
                            if (position == 7) {
                                // commit writes the cleared "UserDetailes" at once, before the
                                // login screen starts and this activity finishes.
                                prefs = getSharedPreferences("UserDetailes", MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.clear();
                                prefsEditor.commit();
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                // CLEAR_TOP with NEW_TASK starts the login screen, and the finish
                                // call then removes this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 uses the drawer header layout; every other type uses the single row layout.
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header_main, parent, false);
                return new HeaderViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_drawer, parent, false);
                return new MenuItemViewHolder(v);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout headerLayout;
            TextView nameText , coinText;
            ImageView avatarImage;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                // Sets the activity's navCoinText, which is how onBalanceResponse reaches the
                // header; until the header is created it is null and only the toolbar is updated.
                navCoinText = ((TextView) itemView.findViewById(R.id.nav_totel_coin_show_text_view));
                headerLayout = (RelativeLayout) itemView.findViewById(R.id.rel_header_drawer);
                nameText = (TextView) itemView.findViewById(R.id.txt_drawer_user_name);
                coinText=(TextView)itemView.findViewById(R.id.toolbar_totel_coin_show_text_view);
                avatarImage = (ImageView) itemView.findViewById(R.id.img_drawer_user_image);
            }
        }

        /**
         * Holds the layout, icon and title views of one drawer menu row.
         */
        public class MenuItemViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            public ImageView icon;
            public TextView titleText;

            public MenuItemViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_drawer_item);
                icon = (ImageView) itemView.findViewById(R.id.ivdraweritem);
                titleText = (TextView) itemView.findViewById(R.id.tvdrawertitle);
            }
        }
    }

}
