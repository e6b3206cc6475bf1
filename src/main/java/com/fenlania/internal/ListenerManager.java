package com.fenlania.internal;

import com.fenlania.sdk.TapResearchSurveyListener;

/**
 * Holds the survey listener; TapResearchSdk is the same single instance.
 */
public class ListenerManager {

    static final TapResearchSdk INSTANCE = new TapResearchSdk();

    public TapResearchSurveyListener surveyListener;

    public static ListenerManager getInstance() {
        return INSTANCE;
    }
}
