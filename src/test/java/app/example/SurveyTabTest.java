/*
 * Robolectric tests of the survey tab in MainActivity and of the two survey SDKs behind its tiles,
 * all run against local servers. Extending ServerTestCase supplies the app's server along with
 * start, await and toast. The setup adds an SDK server and a survey backend, points each SDK's
 * base URL at one of them, and stores a test user. One SDK's tests follow showSurvey through the
 * listener, the survey activity's web view and rewards. The others open the survey wall for a
 * result and drive its web views by calling their clients' onPageFinished directly.
 */
package app.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlania.internal.DataStore;
import com.fenlania.internal.RewardManager;
import com.fenlania.internal.SdkManager;
import com.fenlania.internal.SurveyManager;
import com.fenlania.internal.api.Survey;
import com.fenlania.internal.survey.TRSurveyActivity;
import com.fenlania.sdk.TapResearch;
import com.fenlania.sdk.TapResearchSurveyListener;
import com.google.android.gms.ads.AdView;
import com.obrirex.surveysdk.MphActivity;
import com.obrirex.surveysdk.MphConstants;
import com.weltalor.earn.money.R;
import com.weltalor.reward.ServerTestCase;
import com.weltalor.reward.activity.MainActivity;
import com.weltalor.server.SurveyBackendServer;
import com.weltalor.server.SurveySdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyTabTest extends ServerTestCase {

    /**
     * sdkServer answers the survey SDK's API calls and panel pages, while backend serves the
     * survey-wall pages.
     */
    SurveySdkServer sdkServer;
    SurveyBackendServer backend;
    /**
     * Listener events in the order they arrive, for example "available" before "opened".
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void startSurveyServers() throws Exception {
        // The SDK server is built with the api token SdkManager already holds, and SdkManager is
        // then pointed at that server's URL.
        sdkServer = new SurveySdkServer(0, SdkManager.getInstance().apiToken);
        SdkManager.getInstance().baseUrl = sdkServer.baseUrl();
        backend = new SurveyBackendServer(0, "YOUR_OBRIREX_SDK_KEY");
        MphConstants.BACKEND_URL = backend.baseUrl();
        // Stores the user added to the app server. The first test expects the SDK to send "1" as
        // user_identifier.
        storeUser(server.addUser("Asha", "asha@example.com", "+911234", "secret"));
        // The SDK's singletons outlive a test as they outlive a screen; no survey is showing at start.
        SurveyManager.getInstance().setSurveyShowing(false);
    }

    @After
    public void stopSurveyServers() {
        sdkServer.stop();
        backend.stop();
    }

    /**
     * Returns the root view of the SurveyFragment tab, and fails the test if MainActivity added
     * none.
     */
    private View surveyTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SurveyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no survey tab");
    }

    private final TapResearchSurveyListener listener = new TapResearchSurveyListener() {
        public void onSurveyModalOpened() {
            heard.add("opened");
        }

        public void onSurveyModalClosed() {
            heard.add("closed");
        }

        public void onSurveyAvailable() {
            heard.add("available");
        }

        public void onSurveyNotAvailable() {
            heard.add("not available");
        }
    };

    /**
     * Takes and removes the next start recorded on the application, where the SDK starts its
     * survey screen, rather than on MainActivity.
     */
    private Intent nextAppStart() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTapResearchTileOpensTheOfferOfTheUsersSession() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        surveyTab(main).findViewById(R.id.tapreserch_survey_lin).performClick();
        // Uses peek so the start is not consumed before nextAppStart reads it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent survey = nextAppStart();
        assertEquals(TRSurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("1", sdkServer.received("device_players").get(0).getString("user_identifier"));

        TRSurveyActivity screen = Robolectric.buildActivity(TRSurveyActivity.class, survey).setup().get();
        // The web view is found by position: the first child of the first child of the content
        // view.
        WebView web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        int session = DataStore.getInstance().getSession().id;
        // The survey screen loads pre_entry with the survey id, the session id from DataStore and
        // a version parameter.
        assertEquals(sdkServer.panelUrl() + "pre_entry?player=" + DataStore.getInstance().getSurvey().id + "&asid=" + session + "&version=1.2.6", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theListenerHearsTheSurveyAndRewardsArriveAfterClosing() throws Exception {
        TapResearch.getInstance().setSurveyListener(listener);
        // The user id is set directly because this test does not go through MainActivity.
        TapResearch.getInstance().setUniqueUserIdentifier("1");
        TapResearch.getInstance().showSurvey();
        await(() -> heard.contains("opened"));
        assertEquals("available", heard.get(0));
        ActivityController<TRSurveyActivity> controller = Robolectric.buildActivity(TRSurveyActivity.class, nextAppStart()).setup();
        TRSurveyActivity screen = controller.get();
        try (InputStream page = new URL(sdkServer.panelUrl().replace("surveypanel.localhost", "127.0.0.1") + "complete?player=" + DataStore.getInstance().getSurvey().id).openStream()) {
            page.read();
        }
        // Back finishes the screen, and "closed" must be the last event heard. Only after that is
        // the reward of 40 polled for.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("closed", heard.get(heard.size() - 1));
        await(() -> !RewardManager.getInstance().getRewards().isEmpty());
        assertEquals(40, RewardManager.getInstance().getRewards().get(0).rewardAmount);
    }

    @Test
    public void abandoningOutsideThePanelLoadsTheAbandonUrlWithTheCookiesIdentifier() {
        TapResearch.getInstance().setSurveyListener(listener);
        TapResearch.getInstance().showSurvey();
        await(() -> heard.contains("opened"));
        TRSurveyActivity screen = Robolectric.buildActivity(TRSurveyActivity.class, nextAppStart()).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String panel = sdkServer.panelUrl();
        // Feeds the client a pre-entry URL carrying cp_identifier CP7 and an entry URL, then that
        // entry, then a page outside the panel. The abandon URL checked later carries CP7 from the
        // first of these.
        client.shouldOverrideUrlLoading(web, panel + "sdk_pre_entry?cp_identifier=CP7&entry_url=" + android.net.Uri.encode(panel + "entry?tid=5"));
        client.shouldOverrideUrlLoading(web, panel + "entry?tid=5");
        client.shouldOverrideUrlLoading(web, "https://partner.example/survey/5");
        // Checks that no campaign survey URL request reached the server.
        await(() -> sdkServer.received("campaign_survey_urls").size() == 0);
        screen.onBackPressed();
        AlertDialog abandon = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Abandon Survey", String.valueOf(shadowOf(abandon).getTitle()));
        // The negative button confirms abandoning. Idling the main looper lets the resulting load
        // run before the URL is checked.
        abandon.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(panel + "abandon?cp_identifier=CP7", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void versionStatusAndMissingOffersAreHeard() throws Exception {
        // With no offers available, the SDK reports "not available", shows the toast and starts no
        // survey screen.
        sdkServer.hasOffers = false;
        TapResearch.getInstance().setSurveyListener(listener);
        TapResearch.getInstance().showSurvey();
        await(() -> "Sorry! We don't have a survey for you at the moment. Please try again later.".equals(toast()));
        assertEquals("not available", heard.get(0));
        assertNull(nextAppStart());

        // A minimum version of 2.0.0 disables the SDK on the next showSurvey.
        sdkServer.minimumVersion = "2.0.0";
        TapResearch.getInstance().showSurvey();
        await(() -> SdkManager.getInstance().isDisabled());
    }

    /**
     * Clicks the zippyrevs tile, checks that it starts MphActivity for a result, and builds that
     * activity with MainActivity as its caller, so its result has a calling activity to go to.
     */
    private MphActivity openSurveyWall() {
        MainActivity main = start(MainActivity.class, new Intent());
        surveyTab(main).findViewById(R.id.zippyrevs).performClick();
        Intent wall = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MphActivity.class.getName(), wall.getComponent().getClassName());
        ActivityController<MphActivity> controller = Robolectric.buildActivity(MphActivity.class, wall);
        shadowOf(controller.get()).setCallingActivity(main.getComponentName());
        return controller.create().start().resume().get();
    }

    private static WebView web(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void theSurveyWallRegistersTheMemberAndCompletesThroughTheBackend() throws Exception {
        final MphActivity wall = openSurveyWall();
        await(() -> String.valueOf(shadowOf(web(wall, R.id.main_webview)).getLastLoadedUrl()).contains("/survey/start"));
        String unsubscribe = shadowOf(web(wall, R.id.unsubscribe_webview)).getLastLoadedUrl();
        // The unsubscribe URL ends with the member key, which the test takes from the last path
        // segment.
        assertTrue(unsubscribe.startsWith(backend.baseUrl() + "/register/unsuburl/YOUR_OBRIREX_SDK_KEY/mk"));

        String memberKey = unsubscribe.substring(unsubscribe.lastIndexOf('/') + 1);
        String complete = backend.baseUrl() + "/survey/complete/" + memberKey;
        // Requesting the complete URL records completion on the backend. The client is then told
        // the page finished, and idleFor runs three seconds of delayed work before the finish is
        // awaited.
        try (InputStream page = new URL(complete).openStream()) {
            page.read();
        }
        WebView main = web(wall, R.id.main_webview);
        shadowOf(main).getWebViewClient().onPageFinished(main, complete);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(wall::isFinishing);
        Intent result = shadowOf(wall).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        // The result extras come from the backend: 50 points, status "complete" and transaction
        // "tx1".
        assertEquals(50, result.getIntExtra("points", 0));
        assertEquals("complete", result.getStringExtra("status"));
        assertEquals("tx1", result.getStringExtra("txid"));
    }

    @Test
    public void theSurveyWallOpensUnsubscribePagesAndComesBackWithItsConnection() {
        final MphActivity wall = openSurveyWall();
        WebView main = web(wall, R.id.main_webview);
        await(() -> String.valueOf(shadowOf(main).getLastLoadedUrl()).contains("/survey/start"));
        String survey = shadowOf(main).getLastLoadedUrl();
        // After the survey page finishes, the unsubscribe view finishing areyousure should move
        // that URL into the main web view.
        shadowOf(main).getWebViewClient().onPageFinished(main, survey);
        WebView unsubscribe = web(wall, R.id.unsubscribe_webview);
        String areYouSure = backend.baseUrl() + "/register/areyousure";
        shadowOf(unsubscribe).getWebViewClient().onPageFinished(unsubscribe, areYouSure);
        assertEquals(areYouSure, shadowOf(main).getLastLoadedUrl());

        // A device with no mobile network loses wifi, then gets it back.
        ConnectivityManager connectivity = (ConnectivityManager) wall.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network and wifi disconnected, the broadcast loads the bundled
        // no-internet page. Restoring wifi reloads the survey URL that was showing before.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        wall.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/nointernet.html", shadowOf(main).getLastLoadedUrl());
        shadowOf(main).getWebViewClient().onPageFinished(main, "file:///android_asset/nointernet.html");
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        wall.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(survey, shadowOf(main).getLastLoadedUrl());
    }

    @Test
    public void screenOutsAndCloseEndTheSurveyWall() {
        final MphActivity wall = openSurveyWall();
        WebView main = web(wall, R.id.main_webview);
        // Finishing early_screen_out ends the wall with status "screenout".
        shadowOf(main).getWebViewClient().onPageFinished(main, backend.baseUrl() + "/survey/early_screen_out");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(wall.isFinishing());
        assertEquals("screenout", shadowOf(wall).getResultIntent().getStringExtra("status"));

        // With zero survey points, the backend sends the wall to no_surveys, which ends it with
        // that status.
        backend.surveyPoints = 0;
        final MphActivity empty = openSurveyWall();
        await(() -> String.valueOf(shadowOf(web(empty, R.id.main_webview)).getLastLoadedUrl()).endsWith("/survey/no_surveys"));
        WebView emptyMain = web(empty, R.id.main_webview);
        shadowOf(emptyMain).getWebViewClient().onPageFinished(emptyMain, backend.baseUrl() + "/survey/no_surveys");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("no_surveys", shadowOf(empty).getResultIntent().getStringExtra("status"));

        MphActivity closed = openSurveyWall();
        // The close button ends the wall with RESULT_CANCELED.
        closed.findViewById(R.id.close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void thePollfishTileShowsItsSurveyAndTheBannerLoads() {
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = surveyTab(main);
        assertEquals("Ad", ((AdView) tab.findViewById(R.id.adview_banner)).getText().toString());
        tab.findViewById(R.id.pollifish_survey_lin).performClick();
        assertEquals("Pollfish survey", String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Resets recorded dialogs so the earlier one is not mistaken for one opened by the last
        // tile, which must not show a dialog with its provider's title.
        ShadowDialog.reset();
        tab.findViewById(R.id.peanut_survay_lin).performClick();
        assertFalse("the placeholder app id stops the Peanut Labs tile", ShadowDialog.getLatestDialog() != null
                && "Peanut Labs".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
