/*
 * Holds one survey reply in fields that callers set one by one through the setters; any part that
 * is never set stays null, so readers must expect null for it.
 */
package app.example;

import com.offertoro.sdk.model.Questions;
import com.offertoro.sdk.model.SurveyEntity;
import com.offertoro.sdk.model.SurveyIntroduction;

import java.util.ArrayList;

/**
 * A survey reply: questions (with their introduction), the survey list, or a redirect URL.
 */
public class OffersData {

    /**
     * The list is kept by reference, so changes made through getQuestions reach this object.
     */
    private ArrayList<Questions> questions;
    private SurveyEntity surveyEntity;
    private SurveyIntroduction introduction;
    /**
     * Null until setRedirectUrl is called.
     */
    private String redirectUrl;

    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Questions> questions) {
        this.questions = questions;
    }

    public SurveyEntity getSurveyEntity() {
        return surveyEntity;
    }

    public void setSurveyEntity(SurveyEntity surveyEntity) {
        this.surveyEntity = surveyEntity;
    }

    public void setIntroduction(SurveyIntroduction introduction) {
        this.introduction = introduction;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
