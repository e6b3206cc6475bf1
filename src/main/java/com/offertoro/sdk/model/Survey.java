/*
 * Holds one survey-list entry's description, offer id, offer name, payout text and image URL, all
 * fixed at construction. It is a different type from com.fenlania.internal.api.Survey, even though
 * the two share a name.
 */
package com.offertoro.sdk.model;

/**
 * A survey of the survey list.
 */
public class Survey {

    private final String description;
    private final String offerId;
    private final String offerName;
    private final String payout;
    private final String imageUrl;

    public Survey(String description, String offerId, String offerName, String payout, String imageUrl) {
        this.description = description;
        this.offerId = offerId;
        this.offerName = offerName;
        this.payout = payout;
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }


    public String getOfferName() {
        return offerName;
    }

    /**
     * The payout is kept as text and returned as is, with no number formatting.
     */
    public String getAmountText() {
        return payout;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
