/*
 * Keeps one shared set of app id, secret key and user id in a lazily created instance. Callers
 * store the values through configure and should check isInitialized before relying on the getters,
 * which return null until then.
 */
package app.example;

public class AnalyticsManager {
    static AnalyticsManager instance;
    private String appId;
    private String secretKey;
    private String userId;

    public AnalyticsManager() {

    }

    public static synchronized AnalyticsManager getInstance() {
        if (null == instance) {
            instance = new AnalyticsManager();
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
     * True only when all three values are non-null. An empty string still counts as set.
     */
    public boolean isInitialized() {
        return appId != null
                && secretKey != null
                && userId != null;
    }

    /**
     * Overwrites all three values at once and returns the same instance, so the call can be
     * chained after getInstance().
     */
    public AnalyticsManager configure(String appId, String secretKey, String userId) {
        this.appId = appId;
        this.secretKey = secretKey;
        this.userId = userId;
        return this;
    }
}
