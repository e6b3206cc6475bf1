/*
 * Reads and writes the current survey and session through DataStore and opens the survey screen at
 * most once at a time. When the screen closes it queues a rewards request on EventBus behind any
 * earlier requests. The showing flag is its only state of its own; presentSurvey sets it and
 * setSurveyShowing clears it.
 */
package com.fenlania.internal;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenlania.internal.api.RewardsRequest;
import com.fenlania.internal.api.Session;
import com.fenlania.internal.api.Survey;
import com.fenlania.internal.survey.TRSurveyActivity;
import com.fenlania.sdk.TapResearchSurveyListener;

/**
 * Shows the current offer and polls rewards once its screen closes.
 */
public class SurveyManager {

    private static final SurveyManager INSTANCE = new SurveyManager();

    /**
     * True from the moment the screen is launched until setSurveyShowing(false); while it is true,
     * presentSurvey returns at once.
     */
    private boolean surveyShowing;

    public static SurveyManager getInstance() {
        return INSTANCE;
    }

    public Survey getSurvey() {
        return DataStore.getInstance().getSurvey();
    }

    public Session getAppSession() {
        return DataStore.getInstance().getSession();
    }

    public void setSurvey(Survey survey) {
        DataStore.getInstance().setSurvey(survey);
    }

    public void setSurveyShowing(boolean showing) {
        surveyShowing = showing;
    }

    public void onSurveyClosed() {
        // Runs on EventBus's single worker, after any requests already queued.
        EventBus.getInstance().post(new RewardsRequest());
    }

    /**
     * Opens the survey screen for the current offer, or shows the "no offer" text; does nothing
     * while the screen is already showing.
     */
    public void presentSurvey() {
        // The application context from SdkManager, which is null until the provider's onCreate has
        // run.
        Context context = SdkManager.getInstance().appContext();
        Survey survey = getSurvey();
        if (surveyShowing) {
            return;
        }
        if (!survey.hasOffer) {
            Toast.makeText(context, survey.getText("no_offer"), Toast.LENGTH_LONG).show();
            return;
        }
        // Set before launching, so a second call that arrives before the screen appears returns
        // early.
        surveyShowing = true;
        // The new-task flag is needed because the application context is not an activity.
        context.startActivity(new Intent(context, TRSurveyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        TapResearchSurveyListener listener = TapResearchSdk.getInstance().surveyListener;
        if (listener != null) {
            listener.onSurveyModalOpened();
        }
    }
}
