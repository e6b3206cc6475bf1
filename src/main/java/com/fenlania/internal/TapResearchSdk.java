package com.fenlania.internal;

import com.fenlania.sdk.TapResearchSurveyListener;

/**
 * Holds the survey listener that the SDK's screen and requests tell.
 */
public class TapResearchSdk {

    private static final TapResearchSdk INSTANCE = new TapResearchSdk();

    /**
     * May be null; callers check before notifying.
     */
    public TapResearchSurveyListener surveyListener;

    public static TapResearchSdk getInstance() {
        return INSTANCE;
    }
}
