/*
 * Loads and shows interstitial ads and saves Kiip moments. It extends KiipFragment so returned
 * rewards can be shown through its Kiip session. The Context constructor creates the main-looper
 * Handler and the ad object and starts the first load. The no-argument constructor leaves handler
 * and ad null, so the other methods need the Context constructor. showInterstitial shows a loaded
 * ad or starts a new load. recordMoment saves a moment for the stored user id and shows any
 * poptart that comes back. Both post their work to the main thread through the handler.
 */
package app.example;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weltalor.earn.money.R;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

/**
 * Loads and shows AdMob interstitial ads
 * and records Kiip moments.
 *
 */
public class InterstitialAdFragment extends KiipFragment {
    /**
     * Created once in the constructor and reused; each requestInterstitial reloads into this same
     * object.
     */
    InterstitialAd interstitialAd;

    private String userId;
    SharedPreferences preferences;
    String logTag = "AD_NETWORK";
    private boolean adEnabled = false;
    Context context;
    /**
     * Bound to the context's main looper, so runnables posted from any thread run on the UI
     * thread.
     */
    private Handler handler;

    public InterstitialAdFragment() {
    }

    @SuppressLint("ValidFragment")
    public InterstitialAdFragment(Context context) {

        this.context = context;
        // The handler and the ad object are set up before requestInterstitial runs, because it
        // loads into interstitialAd.
        handler = new Handler(context.getMainLooper());
        interstitialAd = new InterstitialAd(context);
        // The ad unit id comes from string resources.
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_random_full_screen));
        requestInterstitial();
    }

    /**
     * Always queues the runnable through Handler.post, even when called on the main thread, so it
     * runs after the current message finishes.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Request Interstitial For Load a New Add and also Add A Listener Listening
     * The Add
     */
    public void requestInterstitial() {
        // Builds a default request and starts loading. It then attaches a listener that only logs
        // lifecycle events. Nothing reloads after an ad closes, so the next ad is fetched only
        // when showInterstitial finds none loaded.
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(logTag, "AdListener  onAdClosed");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d(logTag, "AdListener onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(logTag, "AdListener onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(logTag, "AdListener onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(logTag, "AdListener onAdOpened");
            }
        });
    }

    /**
     * Displays Already Loaded Interstitial Ad as Full Screen Ads Over the Whole Screen
     */
    public void showInterstitial() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Shows the ad only when one is loaded and the app is in the foreground. Otherwise
                // it starts a fresh load and this call shows nothing, so the caller must try again
                // later.
                if (interstitialAd.isLoaded() && !ConnectionUtils.isAppInBackground(context)) {

                    Log.d(logTag, "mInterstitialAd.show();");
                    interstitialAd.show();
                } else {
                    requestInterstitial();
                    Log.d(logTag, "requestNewInterstitial();");
                }

            }
        });

    }

    /**
     * @see KiipManager.KiipListener#onKiipError(KiipManager, Exception)
     */
    @Override
    public void onKiipError(KiipManager manager, Exception e) {

    }

    /**
     * @see KiipManager.KiipListener#onKiipPoptartError(KiipManager, Poptart, Exception)
     */
    @Override
    public void onKiipPoptartError(KiipManager manager, Poptart poptart,
                                   Exception e) {

    }

    /**
     * On the main thread, reads "UserId" from the private "UserDetailes" preferences (empty string
     * if absent) and sets it as the Kiip user id. It then saves the moment named by KiipCheat.
     */
    public void recordMoment(final String KiipCheat, final String unitId, final Context con) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    preferences = con.getSharedPreferences("UserDetailes", con.MODE_PRIVATE);
                    userId = preferences.getString("UserId", "");
                    // Price is always 1.0 here, so saveMoment is called with that value.
                    Double price = 1.0;
                    Kiip.getInstance().setUserId(userId);
                    Kiip.Callback callback = new Kiip.Callback() {
                        @Override
                        public void onFinished(Kiip kiip, Poptart poptart) {
                            // Kiip may finish without a poptart. In that case nothing is shown;
                            // otherwise it goes through KiipFragment.showPoptart.
                            if (poptart != null) {
                                showPoptart(poptart);
                            }


                        }

                        @Override
                        public void onFailed(Kiip kiip, Exception exception) {

                        }
                    };

                    if (price == null) {
                        Kiip.getInstance().saveMoment(KiipCheat, callback);
                    } else {
                        Kiip.getInstance().saveMoment(KiipCheat,
                                price, callback);
                    }
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }

            }
        });

    }

}
