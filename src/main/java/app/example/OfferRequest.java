package app.example;

/**
 * An offer event to log: the offer, the publisher's app, its user and the event.
 */
public class OfferRequest {

    private final long offerId;
    private final String appId;
    private final String userId;
    private final String eventName;

    /**
     * The four values are final and set only here. getAppId and getPublisherId return the same
     * value.
     */
    public OfferRequest(long offerId, String appId, String userId, String eventName) {
        this.offerId = offerId;
        this.appId = appId;
        this.userId = userId;
        this.eventName = eventName;
    }

    public long getOfferId() {
        return offerId;
    }

    public String getAppId() {
        return appId;
    }

    /** The publisher is known by its app id. */
    public String getPublisherId() {
        return appId;
    }

    public String getPublisherUserId() {
        return userId;
    }

    public String getEventName() {
        return eventName;
    }
}
