/*
 * Robolectric tests that drive the offer-wall, credits, click-history, questionnaire and event
 * code in this package against an OfferWallServer built afresh for each test. Before each test,
 * UrlBuilder is pointed at that server and the four singleton managers are configured with the
 * same app id, key and user "7", so requests carry that user. Every asynchronous callback writes
 * into one AtomicReference, which awaitResult polls. A test that makes several calls sets it back
 * to null between them, so each poll waits for the newest answer instead of returning the last
 * one.
 */
package app.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.Offer;
import com.offertoro.sdk.model.Questions;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;
import com.offertoro.sdk.ui.activity.MissingActivity;
import com.weltalor.earn.money.R;
import com.weltalor.reward.ServerTestCase;
import com.weltalor.reward.activity.MainActivity;
import com.weltalor.server.OfferWallServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OfferWallSdkTest {

    /**
     * The app id and key the server is built with and that every manager is configured with. The
     * error test swaps in an empty key and a wrong key to provoke refusals.
     */
    static final String APP = "YOUR_OFFERWALL_APP_ID";
    static final String KEY = "YOUR_OFFERWALL_SECRET_KEY";
    OfferWallServer server;
    /**
     * Holds whatever a callback delivers, either a success value or an OTException. A non-null
     * value means an answer has arrived.
     */
    final AtomicReference<Object> result = new AtomicReference<>();

    /**
     * Builds one offer in the server's wall format. The description is the name plus " desc" and
     * the call to action is "Install " plus the name, so offer(4, "Shop", 0) shows "Install Shop".
     * The category maps id "12" to "Games", which the parser test reads back as id 12 and name
     * Games.
     */
    static JSONObject offer(long id, String name, double amount) throws Exception {
        return new JSONObject().put("offer_id", id).put("offer_name", name).put("offer_desc", name + " desc")
                .put("offer_url", "https://offers.example/" + id).put("amount", amount).put("payout", 0.5)
                .put("image_url", "").put("call_to_action", "Install " + name).put("category", new JSONObject().put("12", "Games"));
    }

    /**
     * Builds one question. Each answer gets an id made of the question id, "a" and the answer's
     * index, so ("q2", …, "Tea", "Coffee") yields q2a0 and q2a1, the ids the set_answers
     * assertions expect. With no answers, the "answer" key is left out.
     */
    static JSONObject question(String id, String text, int type, String... answers) throws Exception {
        JSONObject q = new JSONObject().put("questionId", id).put("questionText", text).put("answerType", type);
        if (answers.length > 0) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < answers.length; i++) {
                list.put(new JSONObject().put("answerId", id + "a" + i).put("answerText", answers[i]));
            }
            q.put("answer", list);
        }
        return q;
    }

    @Before
    public void start() throws Exception {
        server = new OfferWallServer(0, APP, KEY);
        UrlBuilder.baseUrl = server.baseUrl();
        // The four managers are treated only as Objects here, so configure(String, String, String)
        // is looked up and invoked by reflection on each of them.
        for (Object holder : new Object[]{AnalyticsManager.getInstance(), SessionManager.getInstance(), NonIncentSessionManager.getInstance(), UserManager.getInstance()}) {
            holder.getClass().getMethod("configure", String.class, String.class, String.class).invoke(holder, APP, KEY, "7");
        }
        // The third wall entry has only an offer_id. The offer tab test waits for two rows, so
        // that entry is expected to be dropped.
        server.offers.put("wall", new JSONArray().put(offer(1, "Puzzle", 120)).put(offer(2, "Racer", 80.5))
                .put(new JSONObject().put("offer_id", 3)));
        // The non-incentive wall test gets back exactly this single cpi entry, Shop with id 4.
        server.offers.put("cpi", new JSONArray().put(offer(4, "Shop", 0)));
        server.offers.put("video", new JSONArray().put(offer(5, "Trailer", 5)));
    }

    @After
    public void stop() {
        // Stops this test's server. closeStarted pairs with the ServerTestCase.start call in the
        // offer tab test, since this class does not extend ServerTestCase.
        server.stop();
        ServerTestCase.closeStarted();
    }

    private Object awaitResult() {
        // Blocks until a callback fills result. A value left over from an earlier call would
        // satisfy this immediately, which is why result is set to null before each follow-up
        // request.
        ServerTestCase.await(() -> result.get() != null);
        return result.get();
    }

    /**
     * Shared by the wall tests. On success it stores the offer list and on failure the
     * OTException, so each caller casts to whichever one it expects.
     */
    private final OfferWallFetcher.OfferWallCallback wallCallback = new OfferWallFetcher.OfferWallCallback() {
        @Override
        public void onSuccess(String currencyName, int amount, ArrayList<Offer> offers) {
            result.set(offers);
        }

        @Override
        public void onError(OTException error) {
            result.set(error);
        }
    };

    @Test
    public void theOfferTabListsTheWallAndOpensAnOffer() {
        // Stores user id "7" in the "UserDetailes" preferences before MainActivity starts,
        // matching the id the managers were configured with.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDetailes", 0).edit().putString("UserId", "7").commit();
        MainActivity main = ServerTestCase.start(MainActivity.class, new Intent());
        View tab = null;
        // Looks for the offers tab among MainActivity's fragments. If none is an OffersFragment,
        // tab stays null and the next line throws.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OffersFragment) {
                tab = fragment.getView();
            }
        }
        final ListView list = tab.findViewById(R.id.offer_list);
        // The count is two, not three, because the wall entry with only an id is not listed.
        ServerTestCase.await(() -> list.getAdapter().getCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // Position 1 is the second wall offer, Racer with amount 80.5. Its "Coins" currency is not
        // part of the offer entry, so it comes from the fetched wall.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Racer", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("80.5", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("Coins", ((TextView) row.findViewById(R.id.currency_name)).getText().toString());
        // Clicking the row should start an ACTION_VIEW intent for that offer's offer_url, which
        // offer() ends with the id 2.
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://offers.example/2", open.getDataString());
    }

    @Test
    public void theNonIncentWallIsFetchedAndBoundByOfferAdapter() throws Exception {
        // The non-incentive wall is filled from the cpi list, so exactly one offer comes back.
        new OfferWallFetcher().fetchNonIncentWall(wallCallback);
        @SuppressWarnings("unchecked") ArrayList<Offer> offers = (ArrayList<Offer>) awaitResult();
        assertEquals(1, offers.size());
        final Offer[] clicked = new Offer[1];
        // The listener records the offer the adapter reports for a clicked row, so the click can
        // be checked by id.
        OfferAdapter adapter = new OfferAdapter(RuntimeEnvironment.getApplication(), new OfferAdapter.OnOfferClickListener() {
            @Override
            public void onOfferClicked(Offer offer) {
                clicked[0] = offer;
            }
        });
        adapter.addAll(offers);
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // The description view shows the call_to_action text, not offer_desc.
        assertEquals("Install Shop", ((TextView) row.findViewById(R.id.description)).getText().toString());
        row.performClick();
        assertEquals(4, clicked[0].getId());
    }

    @Test
    public void wallErrorsComeBackAsTheirOTException() throws Exception {
        // With an empty secret key, fetchNonIncentWall throws OTException 1002 directly from the
        // call instead of through the callback. That is why the test catches it rather than
        // awaiting result.
        NonIncentSessionManager.getInstance().configure(APP, "", "7");
        try {
            new OfferWallFetcher().fetchNonIncentWall(wallCallback);
            throw new AssertionError("missing secret key");
        } catch (OTException e) {
            assertEquals(1002, e.getErrorId());
        }
        // The server rejects the wrong key, and the refusal comes back through onError with id
        // 1008 and the server's message text.
        AnalyticsManager.getInstance().configure(APP, "wrong-key", "7");
        new OfferWallFetcher().fetchOfferWall(wallCallback);
        OTException refused = (OTException) awaitResult();
        assertEquals(1008, refused.getErrorId());
        assertEquals("Invalid app id or secret key", refused.getMessage());
        result.set(null);
        // The credits call, made while the wrong key is still configured, is refused with the same
        // 1008.
        new CreditsFetcher().fetchCredits(new CreditsFetcher.CreditsCallback() {
            @Override
            public void onSuccess(double credits, double points) {
                result.set(credits);
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        }, MonetizationToolEnum.OFFER_WALL);
        assertEquals(1008, ((OTException) awaitResult()).getErrorId());

        // With server.down set and the correct key restored, the fetch fails with 1007. A
        // log_error report is then posted that carries the request URL and the server's reply
        // body.
        server.down = true;
        AnalyticsManager.getInstance().configure(APP, KEY, "7");
        result.set(null);
        new OfferWallFetcher().fetchOfferWall(wallCallback);
        assertEquals(1007, ((OTException) awaitResult()).getErrorId());
        // The error report can arrive after onError has fired, so its count is polled rather than
        // read once.
        ServerTestCase.await(() -> server.received("log_error").size() == 1);
        assertTrue(server.received("log_error").get(0).get("request").contains("/api?"));
        assertTrue(server.received("log_error").get(0).get("response").contains("Down for maintenance"));
    }

    @Test
    public void jsonParserKeepsNamedOffersWithTheirCategory() throws Exception {
        // Three offers are sent: a named one with a category, one with only an id, and one named
        // offer with id -1. Only the first survives parsing, while offers_count still reads the
        // server's 3.
        String reply = new JSONObject().put("response", new JSONObject().put("currency_name", "Gems").put("offers_count", 3)
                .put("offers", new JSONArray().put(offer(9, "Named", 1)).put(new JSONObject().put("offer_id", 10))
                        .put(offer(-1, "NoId", 1)))).toString();
        JsonParser parser = new JsonParser();
        ArrayList<Offer> offers = parser.parseOffersJson(reply);
        assertEquals(1, offers.size());
        assertEquals("Games", offers.get(0).getCategory().getName());
        assertEquals(12, offers.get(0).getCategory().getId());
        assertEquals("Gems", parser.getCurrencyName(reply));
        assertEquals(3, parser.getOffersCount(reply));
        try {
            // checkStatus throws when status is not "Success", and the exception's message is
            // error_desc.
            parser.checkStatus("{\"status\":\"Failed\",\"error_desc\":\"Closed\"}");
            throw new AssertionError("status must be Success");
        } catch (OTException e) {
            assertEquals("Closed", e.getMessage());
        }
        try {
            // A reply with no "response" object makes getCurrencyName throw OTException 1008.
            parser.getCurrencyName("{\"error_desc\":\"Closed\"}");
            throw new AssertionError("no response object");
        } catch (OTException e) {
            assertEquals(1008, e.getErrorId());
        }
        try {
            // An empty results array is not wrapped in OTException; getEarningAmounts lets the
            // JSONException through.
            parser.getEarningAmounts("{\"response\":{\"results\":[]}}");
            throw new AssertionError("no earnings record");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void appInitCurrencyAndCreditsAnswerTheirCallbacks() throws Exception {
        // fetchOfferList takes the app id and key as arguments rather than from a manager, and
        // reports the status string the server returns.
        new OfferListFetcher().fetchOfferList(APP, KEY, MonetizationToolEnum.OFFER_WALL, new OfferListFetcher.ListCallback() {
            @Override
            public void onSuccess(String status) {
                result.set(status);
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        });
        assertEquals("Success", awaitResult());

        result.set(null);
        // The server answers with currency name Coins and value 1, which the callback joins into
        // "Coins 1".
        new CurrencyFetcher().fetchCurrency(new CurrencyFetcher.CurrencyCallback() {
            @Override
            public void onSuccess(String currencyName, int currencyValue) {
                result.set(currencyName + " " + currencyValue);
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        });
        assertEquals("Coins 1", awaitResult());

        result.set(null);
        // Gives user 7 credits of 12.5 and points of 300. Both arrive as doubles, so the joined
        // string shows 300 as 300.0.
        server.totals.put("7", new double[]{12.5, 300});
        new CreditsFetcher().fetchCredits(new CreditsFetcher.CreditsCallback() {
            @Override
            public void onSuccess(double credits, double points) {
                result.set(credits + "/" + points);
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        }, MonetizationToolEnum.SURVEYS);
        assertEquals("12.5/300.0", awaitResult());
    }

    @Test
    public void theClickHistoryOffersAMissingCreditReport() throws Exception {
        // Both clicks are stamped one hour ago using DateUtils' format, so the fetched records can
        // parse their timestamps.
        String anHourAgo = DateUtils.formatDate(new Date(System.currentTimeMillis() - 3600 * 1000));
        // Two clicks for user 7: Puzzle is still "clicked" and Racer is "completed". Only the
        // first should show the missing-credit button.
        server.clicks.put("7", new JSONArray()
                .put(new JSONObject().put("offer_name", "Puzzle").put("click_status", "clicked").put("timestamp", anHourAgo)
                        .put("offer_id", 1).put("sec_token", "click-1").put("amount", 120))
                .put(new JSONObject().put("offer_name", "Racer").put("click_status", "completed").put("timestamp", anHourAgo)
                        .put("offer_id", 2).put("sec_token", "click-2").put("amount", 80)));
        new UserInfoFetcher().fetch(new UserInfoFetcher.UserInfoCallback() {
            @Override
            public void onSuccess(String currency, ArrayList<ClickRecord> clicks) {
                result.set(clicks);
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        }, APP, KEY, "7", MonetizationToolEnum.OFFER_WALL);
        @SuppressWarnings("unchecked") ArrayList<ClickRecord> clicks = (ArrayList<ClickRecord>) awaitResult();
        assertEquals(2, clicks.size());

        // A MissingActivity hosts the adapter, so the button's click has an activity to start the
        // report form from.
        MissingActivity host = Robolectric.buildActivity(MissingActivity.class).setup().get();
        ClickHistoryAdapter adapter = new ClickHistoryAdapter(host, MonetizationToolEnum.OFFER_WALL);
        adapter.setCurrencyName("Coins");
        adapter.addAll(clicks);
        View clicked = adapter.getView(0, null, new FrameLayout(host));
        // Row 0, the clicked-only offer, shows the button. Row 1, which is completed, hides it
        // with INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, clicked.findViewById(R.id.missing_btn).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(1, null, new FrameLayout(host)).findViewById(R.id.missing_btn).getVisibility());
        clicked.findViewById(R.id.missing_btn).performClick();

        // The form is built from the intent the button started, so it carries that click's data.
        // The server later receives the click's sec_token "click-1" under wU.
        MissingActivity form = Robolectric.buildActivity(MissingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.missing_username)).setText("asha");
        ((EditText) form.findViewById(R.id.missing_email)).setText("asha@example.com");
        ((EditText) form.findViewById(R.id.missing_description)).setText("No coins after install");
        // Sending finishes the form once the request completes. The toast names offer 1, taken
        // from the click record.
        form.findViewById(R.id.missing_send).performClick();
        ServerTestCase.await(form::isFinishing);
        assertEquals("Thank you, we received your report about offer 1", ServerTestCase.toast());
        assertEquals("click-1", server.received("missing").get(0).get("wU"));
        assertEquals("No coins after install", server.received("missing").get(0).get("description"));
    }

    @Test
    public void aSurveyIsListedAnsweredPageByPageAndEndsInARedirect() throws Exception {
        // Survey s1 has a two-page questionnaire: q1 and q2 on the first page, and q3 on the
        // second.
        server.surveys.put(new JSONObject().put("offer_id", "s1").put("offer_name", "Habits").put("offer_desc", "Daily habits").put("payout", "40"));
        server.questionnaires.put("s1", java.util.Arrays.asList(
                new JSONArray().put(question("q1", "Your age?", 1)).put(question("q2", "Pick one", 3, "Tea", "Coffee")),
                new JSONArray().put(question("q3", "Pick any", 2, "Run", "Swim", "Ride"))));
        new OffersFetcher().fetchOffers(new OffersFetcher.OffersCallback() {
            @Override
            public void onSuccess(OffersData data) {
                result.set(data);
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        });
        OffersData list = (OffersData) awaitResult();
        // No listener is passed, because only the bound survey name is checked.
        SurveyAdapter surveys = new SurveyAdapter(RuntimeEnvironment.getApplication(), null);
        surveys.addAll(list.getSurveyEntity().getSurveys());
        assertEquals("Habits", ((TextView) surveys.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.name)).getText().toString());

        result.set(null);
        QuestionnaireFetcher.Callback questionnaire = new QuestionnaireFetcher.Callback() {
            @Override
            public void onSuccess(QuestionnaireFetcher.QuestionnaireResult questions) {
                result.set(questions.getQuestions());
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        };
        // Fetching s1 returns only the first page. The second page comes back as the reply to the
        // first submit.
        new QuestionnaireFetcher().fetchQuestionnaire(questionnaire, "s1");
        @SuppressWarnings("unchecked") List<Questions> page1 = (List<Questions>) awaitResult();
        MissingActivity host = Robolectric.buildActivity(MissingActivity.class).setup().get();
        BaseQuestionFragment age = QuestionFragment.newInstance(page1.get(0), true);
        show(host, age);
        ((EditText) age.getView().findViewById(R.id.input_answer_edit)).setText(" 31 ");
        BaseQuestionFragment drink = RadioFragment.newInstance(page1.get(1));
        show(host, drink);
        ((RadioButton) ((RadioGroup) drink.getView().findViewById(R.id.radio_group)).getChildAt(1)).setChecked(true);
        // AnswerStore is one shared instance for every page, so it is cleared before each page's
        // answers are added.
        AnswerStore.getInstance().clear();
        AnswerStore.getInstance().addAnswer(age.collectAnswer());
        AnswerStore.getInstance().addAnswer(drink.collectAnswer());
        OffersData next = submit();
        // The answers are sent as one string keyed by question id, each with an array of values.
        // The expected string is matched exactly, spacing included.
        assertEquals("{\"q1\":[\"31\"], \"q2\":[\"q2a1\"]}", server.received("set_answers").get(0).get("data"));

        // The reply to the first submit carries the next page's questions, so q3 is read from it.
        BaseQuestionFragment sports = MultiSelectFragment.newInstance(next.getQuestions().get(0));
        show(host, sports);
        View boxes = sports.getView().findViewById(R.id.checkbox_layout);
        ((CheckBox) ((android.view.ViewGroup) boxes).getChildAt(0)).setChecked(true);
        ((CheckBox) ((android.view.ViewGroup) boxes).getChildAt(2)).setChecked(true);
        AnswerStore.getInstance().clear();
        AnswerStore.getInstance().addAnswer(sports.collectAnswer());
        OffersData end = submit();
        assertEquals("{\"q3\":[\"q3a0\",\"q3a2\"]}", server.received("set_answers").get(1).get("data"));
        // After the last page, the reply holds a redirect to survey s1 on the same server with
        // USER_ID 7 instead of more questions.
        assertEquals(server.baseUrl() + "/survey/s1?USER_ID=7", end.getRedirectUrl());
    }

    @Test
    public void anIncompleteAnswerPageIsRefused() throws Exception {
        // Fetches a one-question page, then submits an answer to q9, which that page does not
        // contain. The server refuses it with 1010.
        server.questionnaires.put("s1", java.util.Arrays.asList(new JSONArray().put(question("q1", "Your age?", 1))));
        new QuestionnaireFetcher().fetchQuestionnaire(new QuestionnaireFetcher.Callback() {
            @Override
            public void onSuccess(QuestionnaireFetcher.QuestionnaireResult questions) {
                result.set(questions);
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        }, "s1");
        // Only waits for the fetch to finish; its value is not checked.
        awaitResult();
        result.set(null);
        OfferResponse other = new OfferResponse("q9", com.offertoro.sdk.model.enums.AnswerType.TEXT);
        other.setAnswer("x");
        new AnswerSubmitter().submit(java.util.Collections.singletonList(other), "s1", submitCallback);
        OTException refused = (OTException) awaitResult();
        assertEquals(1010, refused.getErrorId());
        assertEquals("Please answer every question", refused.getMessage());
    }

    private final AnswerSubmitter.SubmitCallback submitCallback = new AnswerSubmitter.SubmitCallback() {
        @Override
        public void onSuccess(OffersData data) {
            result.set(data);
        }

        @Override
        public void onError(OTException error) {
            result.set(error);
        }
    };

    /**
     * Clears result, submits whatever AnswerStore holds for survey s1, and waits for the reply. An
     * OTException here would fail the cast.
     */
    private OffersData submit() {
        result.set(null);
        new AnswerSubmitter().submit(AnswerStore.getInstance().getAnswers(), "s1", submitCallback);
        return (OffersData) awaitResult();
    }

    private static void show(MissingActivity host, BaseQuestionFragment fragment) {
        // commitNow attaches the fragment immediately, so its view exists when the caller reads it
        // on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void eventsAndImpressionsReachTheServer() throws Exception {
        // Sends an "install" event for offer 1. The server should record it together with the
        // configured publisher user id 7.
        new OfferEventReporter().sendEvent(1, "install", new OfferEventReporter.EventCallback() {
            @Override
            public void onSuccess(String status) {
                result.set("sent");
            }

            @Override
            public void onError(OTException error) {
                result.set(error);
            }
        });
        assertEquals("sent", awaitResult());
        assertEquals("install", server.received("log_event").get(0).get("event_name"));
        assertEquals("7", server.received("log_event").get(0).get("pub_user_id"));

        result.set(null);
        // fetchRaw hands back the raw reply body, here the server's status JSON. It also registers
        // an impression for offer "5".
        new RawResponseLoader().fetchRaw(new RawResponseLoader.RawCallback() {
            @Override
            public void onSuccess(String responseJson) {
                result.set(responseJson);
            }

            @Override
            public void onError(String responseJson) {
                result.set(responseJson);
            }
        }, "5", MonetizationToolEnum.REWARDED_VIDEO);
        assertEquals("{\"status\":\"Success\"}", awaitResult());
        assertEquals("5", server.received("register_impression").get(0).get("offer_id"));
    }
}
