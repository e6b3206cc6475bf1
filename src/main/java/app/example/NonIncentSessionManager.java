/*
 * Lazily creates one shared holder for the non-incent app id, secret key and user id. configure
 * stores the three values together and returns the instance for chaining; until then the getters
 * return null.
 */
package app.example;

public class NonIncentSessionManager {
    static NonIncentSessionManager instance;
    private String appId;
    private String secretKey;
    private String userId;

    public NonIncentSessionManager() {

    }

    public static synchronized NonIncentSessionManager getInstance() {
        if (null == instance) {
            instance = new NonIncentSessionManager();
        }
        return instance;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only once all three values are non-null. Empty strings pass this check.
     */
    public boolean isInitialized() {
        return appId != null
                && secretKey != null
                && userId != null;
    }


    /**
     * Replaces any earlier values; there is no partial update.
     */
    public NonIncentSessionManager configure(String appId, String secretKey, String userId) {
        this.appId = appId;
        this.secretKey = secretKey;
        this.userId = userId;
        return this;
    }
}
