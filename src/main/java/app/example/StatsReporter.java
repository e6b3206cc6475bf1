/*
 * Every public report method ends in the four-argument report, which hands the tool, request,
 * reply and offer id to a new EventReporter. Only the offer id varies between them; it is null for
 * the overloads that take none. One shared callback logs whether sending the report worked.
 */
package app.example;

import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

/**
 * Reports failed or unreadable replies to the SDK's error log through EventReporter.
 */
public class StatsReporter {

    private static final StatsReporter INSTANCE = new StatsReporter();

    /**
     * Shared by all reports; its outcome only goes to the debug log, so a failed report is neither
     * retried nor passed back to the caller.
     */
    private final EventReporter.ReportCallback logResult = new EventReporter.ReportCallback() {
        @Override
        public void onSuccess() {
            Logger.debug("Error report sent");
        }

        @Override
        public void onError(OTException error) {
            Logger.debug("Error report failed: " + error.getMessage());
        }
    };

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(MonetizationToolEnum tool, String request, String response, String offerId) {
        // A new EventReporter per report, so reports keep no state between calls.
        new EventReporter().report(tool, request, response, offerId, logResult);
    }

    public void report(MonetizationToolEnum tool, String request, String response) {
        report(tool, request, response, null);
    }

    public void reportParseError(MonetizationToolEnum tool, String requestUrl, String response) {
        report(tool, requestUrl, response, null);
    }

    public void reportOfferParseError(MonetizationToolEnum tool, String requestUrl, String response, String offerId) {
        report(tool, requestUrl, response, offerId);
    }

    public void reportInvalidResponse(MonetizationToolEnum tool, String requestUrl, String response, String offerId) {
        report(tool, requestUrl, response, offerId);
    }
}
