/*
 * Holds four texts fixed at construction. All four are String, taken in the order text, title,
 * body, footer, so swapped arguments compile but land in the wrong fields.
 */
package com.offertoro.sdk.model;

/**
 * The texts shown before a questionnaire.
 */
public class SurveyIntroduction {

    private final String entryText;
    private final String entryTitle;
    private final String entryBody;
    private final String entryFooter;

    public SurveyIntroduction(String entryText, String entryTitle, String entryBody, String entryFooter) {
        this.entryText = entryText;
        this.entryTitle = entryTitle;
        this.entryBody = entryBody;
        this.entryFooter = entryFooter;
    }
}
