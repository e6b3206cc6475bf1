/*
 * Carries one missing-credit report as values fixed at construction; the constructor takes every
 * value and the getters hand them back unchanged.
 */
package app.example;

import java.util.ArrayList;

/**
 * A missing-credit report: the click, the user's contact and description, and attached images.
 */
public class FeedbackRequest {

    private final String wuParam;
    private final String appId;
    private final long offerId;
    private final String username;
    private final String email;
    private final String description;
    /**
     * The list is kept by reference, so later changes the caller makes to it, or changes made
     * through getImagePaths, reach this request.
     */
    private final ArrayList<String> imagePaths;

    /**
     * No argument is checked; nulls and empty strings are stored as given.
     */
    public FeedbackRequest(String wuParam, String appId, long offerId, String username, String email,
                           String description, ArrayList<String> imagePaths) {
        this.wuParam = wuParam;
        this.appId = appId;
        this.offerId = offerId;
        this.username = username;
        this.email = email;
        this.description = description;
        this.imagePaths = imagePaths;
    }

    public String getWuParam() {
        return wuParam;
    }

    public String getAppId() {
        return appId;
    }

    public long getOfferId() {
        return offerId;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }
}
