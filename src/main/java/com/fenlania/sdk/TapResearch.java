package com.fenlania.sdk;

import com.fenlania.internal.DataStore;
import com.fenlania.internal.EventBus;
import com.fenlania.internal.SdkManager;
import com.fenlania.internal.SurveyManager;
import com.fenlania.internal.TapResearchSdk;
import com.fenlania.internal.api.ClicksRequest;
import com.fenlania.internal.api.ImpressionsRequest;
import com.fenlania.internal.api.LoginRequest;
import com.fenlania.internal.api.SessionsRequest;
import com.fenlania.internal.api.VersionsRequest;

/**
 * The survey wall's public entry point.
 */
public class TapResearch {

    private static final TapResearch INSTANCE = new TapResearch();

    public static TapResearch getInstance() {
        return INSTANCE;
    }

    public void setSurveyListener(TapResearchSurveyListener listener) {
        TapResearchSdk.getInstance().surveyListener = listener;
    }

    /**
     * Null or empty identifiers are not sent with requests.
     */
    public void setUniqueUserIdentifier(String userIdentifier) {
        DataStore.getInstance().setUserIdentifier(userIdentifier);
    }

    /**
     * Checks the SDK version, logs the player in, opens an app session with its impression and
     * offer click, then shows the offer (or the "no offer" text).
     */
    public void showSurvey() {
        // Once disable has been called, this returns at once.
        if (SdkManager.getInstance().isDisabled()) {
            return;
        }
        EventBus bus = EventBus.getInstance();
        // These run in this order on one thread, so each request goes out after the earlier
        // replies are handled.
        bus.post(new VersionsRequest());
        LoginRequest login = new LoginRequest();
        login.forceNotify = true;
        bus.post(login);
        bus.post(new SessionsRequest());
        bus.post(new ImpressionsRequest());
        bus.post(new ClicksRequest());
        // Posted last, so the survey is presented on the main thread only after all five requests
        // have been sent.
        bus.post(new Runnable() {
            @Override
            public void run() {
                SurveyManager.getInstance().presentSurvey();
            }
        });
    }
}
