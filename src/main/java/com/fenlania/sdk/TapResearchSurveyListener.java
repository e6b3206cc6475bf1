package com.fenlania.sdk;

/**
 * Hears the survey wall's availability and when its screen opens and closes.
 */
public interface TapResearchSurveyListener {
    /**
     * Called right after presentSurvey starts the survey screen.
     */
    void onSurveyModalOpened();

    void onSurveyModalClosed();

    void onSurveyAvailable();

    void onSurveyNotAvailable();
}
