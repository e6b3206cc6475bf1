/*
 * Holds the list of surveys together with a currency and a default icon; the list is kept and
 * returned by reference, so edits made through getSurveys change this object's list.
 */
package com.offertoro.sdk.model;

import java.util.ArrayList;

/**
 * The survey list with its currency and default icon.
 */
public class SurveyEntity {

    private final ArrayList<Survey> surveys;
    private final String currency;
    private final String defaultIcon;

    public SurveyEntity(ArrayList<Survey> surveys, String currency, String defaultIcon) {
        this.surveys = surveys;
        this.currency = currency;
        this.defaultIcon = defaultIcon;
    }

    public ArrayList<Survey> getSurveys() {
        return surveys;
    }
}
