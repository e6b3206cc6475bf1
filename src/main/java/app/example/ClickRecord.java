/*
 * Holds one click of the history as values set once by the constructor and read back through
 * getters; no method changes a field after construction.
 */
package app.example;

import java.util.Date;

/**
 * One click of the user's click history.
 */
public class ClickRecord {

    private final String timestamp;
    private final String offerName;
    private final double defaultPayout;
    private final String status;
    /**
     * The Date object is stored as passed, so changes the caller makes to it, or to the one
     * getDate returns, also show up in this record.
     */
    private final Date date;
    private final long offerId;
    private final String clickId;
    private final double amount;

    /**
     * Every argument is stored as given, with no checks, so null strings or a null date are kept
     * as they are.
     */
    public ClickRecord(String timestamp, String offerName, double defaultPayout, String status, Date date,
                       long offerId, String clickId, double amount) {
        this.timestamp = timestamp;
        this.offerName = offerName;
        this.defaultPayout = defaultPayout;
        this.status = status;
        this.date = date;
        this.offerId = offerId;
        this.clickId = clickId;
        this.amount = amount;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }

    public long getOfferId() {
        return offerId;
    }

    public String getClickId() {
        return clickId;
    }

    public double getAmount() {
        return amount;
    }
}
