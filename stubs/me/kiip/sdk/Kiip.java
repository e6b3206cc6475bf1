// Stand-in for the Kiip rewards service (not rebuilt): saving a moment answers a Poptart.
package me.kiip.sdk;

public class Kiip {

    private static final Kiip INSTANCE = new Kiip();
    private String userId;

    public interface Callback {
        void onFinished(Kiip kiip, Poptart poptart);

        void onFailed(Kiip kiip, Exception exception);
    }

    public static Kiip getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Answers at once with a reward, never onFailed; Kiip itself asks its server first.
     */
    public void saveMoment(String momentId, Callback callback) {
        callback.onFinished(this, new Poptart("Reward for " + momentId + " (user " + userId + ")"));
    }

    public void saveMoment(String momentId, double value, Callback callback) {
        callback.onFinished(this, new Poptart("Reward for " + momentId + " worth " + value + " (user " + userId + ")"));
    }
}
