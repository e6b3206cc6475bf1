package app.example;

import com.offertoro.sdk.model.Category;
import com.offertoro.sdk.model.Offer;

import java.util.ArrayList;

/**
 * Builds multi-line text listing an offer's fields, framed by header and footer lines carrying
 * Offer.TAG.
 */
public class OfferFormatter {
    /**
     * Returns null for a null offer. Null fields print as "null" through string concatenation.
     */
    public static String describeOffer(Offer offer) {
        String description = null;
        if (null != offer) {
            description =
                    "===== " + Offer.TAG + " =====\n" +
                    "serverId: " + offer.getId() + "\n" +
                    "name: " + offer.getName() + "\n" +
                    "description: " + offer.getDescription() + "\n" +
                    "previewUrl: " + offer.getPreviewUrl() + "\n" +
                    "url: " + offer.getUrl() + "\n" +
                    "payout: " + offer.getPayout() + "\n" +
                    "amount: " + offer.getAmount() + "\n" +
                    "imageUrl: " + offer.getImageUrl() + "\n" +
                    "platform: " + offer.getPlatform() + "\n" +
                    "device: " + offer.getDevice() + "\n" +
                    "category: " + describeCategory(offer.getCategory()) + "\n";

            // A null list prints "countries: null". Otherwise each entry gets a leading space, so
            // "x" and "y" give "countries:  x y".
            ArrayList<String> countries = offer.getCountries();
            if (null != countries) {
                String joinedCountries = "";
                for (int i = 0; i < countries.size(); ++i) {
                    joinedCountries += " " + countries.get(i);
                }
                description +=
                    "countries: " + joinedCountries + "\n";
            } else {
                description +=
                    "countries: null\n";
            }
            description +=
                    "\n===== /" + Offer.TAG + " =====";
        }
        return description;
    }

    /**
     * Returns null for a null category, which the offer text then shows as "null".
     */
    public static String describeCategory(Category category) {
        String description = null;
        if (null != category) {
            description =
                    "serverId: " + category.getId() + " name: " + category.getName() + "\n";
        }
        return description;
    }
}
