/*
 * One process-wide instance holds the current survey, session and impression and the user and
 * device identifiers. Setters replace the objects whole and getters hand out the same references,
 * so changes made through a returned object are seen by every other reader.
 */
package com.fenlania.internal;

import com.fenlania.internal.api.Impression;
import com.fenlania.internal.api.Session;
import com.fenlania.internal.api.Survey;

import java.util.UUID;

/**
 * The SDK's current survey, app session, impression and identifiers. The objects start empty and
 * are never null.
 */
public class DataStore {

    private static final DataStore INSTANCE = new DataStore();

    private Survey survey = new Survey();
    private Session session = new Session();
    private Impression impression = new Impression();
    /**
     * Null until the host app calls TapResearch.setUniqueUserIdentifier.
     */
    private String userIdentifier;
    /**
     * A random UUID made once when the instance is created, so it stays fixed within a process and
     * differs after a restart; this class does not persist it.
     */
    private final String deviceIdentifier = UUID.randomUUID().toString();

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public Survey getSurvey() {
        return survey;
    }

    /**
     * Replaces the survey that SurveyManager.presentSurvey reads; a null here would make its
     * hasOffer check throw.
     */
    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setImpression(Impression impression) {
        this.impression = impression;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }
}
