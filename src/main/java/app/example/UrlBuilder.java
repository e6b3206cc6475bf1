/*
 * Turns SDK credentials and request options into full endpoint URL strings. Each builder starts
 * from base(), appends path segments under either "api" or "surveys_api/v1", and most add the
 * credentials as query parameters named secretkey, USER_ID and appid; Uri.Builder encodes each
 * parameter value. The offer-list style builders also add fixed platform, version, device and
 * country parameters, plus proxystop=0 while AppFlags.ENABLED is true. Every method is static, and
 * the only state the class itself holds is baseUrl, read afresh on each call.
 */
package app.example;

import android.net.Uri;
import android.text.TextUtils;

import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.enums.MonetizationToolEnum;

/**
 * Builds the endpoint URLs. Every builder except getMissingUrl, getLogEventUrl and getErrorLogUrl
 * validates its credentials first and throws OTException if any is empty. Each tool reads
 * credentials from its own holder: REWARDED_VIDEO from SessionManager, OFFER_WALL from
 * AnalyticsManager, NON_INCENT_WALL from NonIncentSessionManager and SURVEYS from UserManager.
 */
public class UrlBuilder {

    /** The SDK's server (scheme and host); a setting. */
    public static String baseUrl = "https://www.offertoro.com";

    /**
     * Keeps only the scheme and authority of baseUrl, so any path or query on baseUrl is dropped,
     * and each call makes a new builder so callers never share one.
     */
    private static Uri.Builder base() {
        Uri uri = Uri.parse(baseUrl);
        return new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority());
    }


    /**
     * Offer list for the non-incentivised wall, using NonIncentSessionManager credentials and
     * payout_type=cpi.
     */
    public static String getNonIncentWallUrl() throws OTException {
        NonIncentSessionManager nonIncentSessionManager = NonIncentSessionManager.getInstance();
        String secretKey = nonIncentSessionManager.getSecretKey();
        String appId = nonIncentSessionManager.getAppId();
        String userId = nonIncentSessionManager.getUserId();
        validateCredentials(secretKey, appId, userId);

        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("platform", "mobile")
                .appendQueryParameter("show_html_tags", "1")
                .appendQueryParameter("v", "3.1.0")
                .appendQueryParameter("device", "android")
                .appendQueryParameter("country", "unknown")
                .appendQueryParameter("payout_type", "cpi");

        // Added only while AppFlags.ENABLED is true; the same check appears in each offer-list
        // builder.
        if (AppFlags.ENABLED) {
            b.appendQueryParameter("proxystop", "0");
        }

        return b.build().toString();
    }


    /**
     * Uses SessionManager credentials and always adds ShowRewardedVideoOnly=1, giving the same
     * parameters as getOfferListUrl(true) under the extra offers_count path segment.
     */
    public static String getOffersCountUrl() throws OTException {
        SessionManager sessionManager = SessionManager.getInstance();
        String secretKey = sessionManager.getSecretKey();
        String appId = sessionManager.getAppId();
        String userId = sessionManager.getUserId();
        validateCredentials(secretKey, appId, userId);

        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendPath("offers_count")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("platform", "mobile")
                .appendQueryParameter("show_html_tags", "1")
                .appendQueryParameter("v", "3.1.0")
                .appendQueryParameter("device", "android")
                .appendQueryParameter("country", "unknown")
                .appendQueryParameter("ShowRewardedVideoOnly", "1");

        if (AppFlags.ENABLED) {
            b.appendQueryParameter("proxystop", "0");
        }

        return b.build().toString();
    }

    /**
     * Passes the sentinel "key_empty", which makes getSurveysUrl leave out the offerid parameter.
     */
    public static String getDefaultSurveysUrl() throws OTException {
        return getSurveysUrl("key_empty");
    }

    /**
     * Needs no credentials and never throws; the result is the base address plus api/missing.
     */
    public static String getMissingUrl() {
        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendPath("missing");

        return b.build().toString();
    }

    /**
     * Like getMissingUrl, takes no credentials and adds no query parameters.
     */
    public static String getLogEventUrl() {
        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendPath("log_event");

        return b.build().toString();
    }

    /**
     * Picks the credential holder by tool: any value not matched by the three named branches,
     * SURVEYS or null included, falls through to UserManager. The offer_id parameter is added only
     * for a non-null offerId.
     */
    public static String getImpressionUrl(String offerId, MonetizationToolEnum mte)
            throws OTException {

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        SessionManager sm = SessionManager.getInstance();
        String secretKey;
        String appId;
        String userId;
        if (mte == MonetizationToolEnum.REWARDED_VIDEO) {
            secretKey = sm.getSecretKey();
            appId = sm.getAppId();
            userId = sm.getUserId();
        } else if (mte == MonetizationToolEnum.OFFER_WALL) {
            secretKey = analyticsManager.getSecretKey();
            appId = analyticsManager.getAppId();
            userId = analyticsManager.getUserId();
        } else if (mte == MonetizationToolEnum.NON_INCENT_WALL) {
            secretKey = NonIncentSessionManager.getInstance().getSecretKey();
            appId = NonIncentSessionManager.getInstance().getAppId();
            userId = NonIncentSessionManager.getInstance().getUserId();
        } else {
            secretKey = UserManager.getInstance().getSecretKey();
            appId = UserManager.getInstance().getAppId();
            userId = UserManager.getInstance().getUserId();
        }
        // The check follows the branch, so only the chosen holder's values must be non-empty.
        validateCredentials(secretKey, appId, userId);

        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendPath("register_impression")
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("appid", appId);

        if (offerId != null) {
            b.appendQueryParameter("offer_id", offerId);
        }

        return b.build().toString();
    }

    /**
     * isRewarded true reads SessionManager and adds ShowRewardedVideoOnly=1; false reads
     * AnalyticsManager and leaves that parameter out.
     */
    public static String getOfferListUrl(boolean isRewarded) throws OTException {

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        SessionManager sessionManager = SessionManager.getInstance();
        String secretKey;
        String appId;
        String userId;
        if (isRewarded) {
            secretKey = sessionManager.getSecretKey();
            appId = sessionManager.getAppId();
            userId = sessionManager.getUserId();
        } else {
            secretKey = analyticsManager.getSecretKey();
            appId = analyticsManager.getAppId();
            userId = analyticsManager.getUserId();
        }
        // Validation runs after the holder is picked, so empty values in the unused holder have no
        // effect.
        validateCredentials(secretKey, appId, userId);

        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("platform", "mobile")
                .appendQueryParameter("show_html_tags", "1")
                .appendQueryParameter("v", "3.1.0")
                .appendQueryParameter("device", "android")
                .appendQueryParameter("country", "unknown");

        if (isRewarded) {
            b.appendQueryParameter("ShowRewardedVideoOnly", "1");
        }

        if (AppFlags.ENABLED) {
            b.appendQueryParameter("proxystop", "0");
        }

        return b.build().toString();
    }

    /**
     * Takes its credentials from the caller rather than a holder and adds no USER_ID; the int tool
     * is sent as its decimal string, so 3 becomes monetization_tool=3.
     */
    public static String getAppInitUrl (String secretKey, String appId, int monetizationTool)
            throws OTException {

        // No user is known yet at init time, so a placeholder user id passes validation
        validateCredentials(secretKey, appId, "test");
        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendPath("app_init")
                .appendQueryParameter("platform", "mobile")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("monetization_tool", String.valueOf(monetizationTool));

        return b.build().toString();
    }

    /**
     * Starts from AnalyticsManager credentials; only SURVEYS swaps them for UserManager's, so
     * every other tool, REWARDED_VIDEO and NON_INCENT_WALL included, gets AnalyticsManager's
     * values.
     */
    public static String getUserTotalsUrl(MonetizationToolEnum mte) throws OTException {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        UserManager userManager = UserManager.getInstance();

        String secretKey = analyticsManager.getSecretKey();
        String appId = analyticsManager.getAppId();
        String userId = analyticsManager.getUserId();

        if (mte == MonetizationToolEnum.OFFER_WALL) {
            secretKey = analyticsManager.getSecretKey();
            appId = analyticsManager.getAppId();
            userId = analyticsManager.getUserId();
        } else if (mte == MonetizationToolEnum.SURVEYS) {
            secretKey = userManager.getSecretKey();
            appId = userManager.getAppId();
            userId = userManager.getUserId();
        }
        // A SURVEYS call with empty UserManager values throws even when AnalyticsManager's are
        // set.
        validateCredentials(secretKey, appId, userId);

        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendPath("usertotals")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId);

        return b.build().toString();
    }

    /**
     * Never validates or throws: a null or unmatched tool leaves all three values as empty
     * strings, and they are still added, giving for example secretkey= with no value.
     */
    public static String getErrorLogUrl(MonetizationToolEnum mte) {
        String secretKey = "", appId = "", userId = "";

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        SessionManager sm = SessionManager.getInstance();
        NonIncentSessionManager nonIncentSessionManager = NonIncentSessionManager.getInstance();
        UserManager userManager = UserManager.getInstance();

        if (mte == MonetizationToolEnum.OFFER_WALL) {
            secretKey = analyticsManager.getSecretKey();
            appId = analyticsManager.getAppId();
            userId = analyticsManager.getUserId();
        } else if (mte == MonetizationToolEnum.REWARDED_VIDEO) {
            secretKey = sm.getSecretKey();
            appId = sm.getAppId();
            userId = sm.getUserId();
        } else if (mte == MonetizationToolEnum.NON_INCENT_WALL) {
            secretKey = nonIncentSessionManager.getSecretKey();
            appId = nonIncentSessionManager.getAppId();
            userId = nonIncentSessionManager.getUserId();
        } else if (mte == MonetizationToolEnum.SURVEYS) {
            secretKey = userManager.getSecretKey();
            appId = userManager.getAppId();
            userId = userManager.getUserId();
        }

        Uri.Builder b = base();
        // The log_error path sits under surveys_api/v1 for every tool, not only SURVEYS.
        b
                .appendPath("surveys_api")
                .appendPath("v1")
                .appendPath("log_error")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId);

        return b.build().toString();
    }

    /**
     * offerId must not be null, since equals is called on it; any value other than "key_empty" is
     * sent as offerid.
     */
    public static String getSurveysUrl(String offerId) throws OTException {
        UserManager userManager = UserManager.getInstance();
        String secretKey = userManager.getSecretKey();
        String appId = userManager.getAppId();
        String userId = userManager.getUserId();
        validateCredentials(secretKey, appId, userId);

        Uri.Builder b = base();
        b
                .appendPath("surveys_api")
                .appendPath("v1")
                .appendPath("get_surveys")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId);

        // "key_empty" requests the survey list without a specific offer
        if (!offerId.equals("key_empty")) {
            b.appendQueryParameter("offerid", String.valueOf(offerId));
        }

        return b.build().toString();
    }

    /**
     * Adds offer_id only when offerId is non-empty, so "" gives the set_answers URL with
     * credentials alone; a null offerId throws NullPointerException from isEmpty.
     */
    public static String getSetAnswersUrl(String offerId) throws OTException {
        UserManager userManager = UserManager.getInstance();
        String secretKey = userManager.getSecretKey();
        String appId = userManager.getAppId();
        String userId = userManager.getUserId();
        validateCredentials(secretKey, appId, userId);

        Uri.Builder b = base();
        b
                .appendPath("surveys_api")
                .appendPath("v1")
                .appendPath("set_answers")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId);

        if (!offerId.isEmpty()) {
            b.appendQueryParameter("offer_id", offerId);
        }

        return b.build().toString();
    }

    /**
     * Uses the three values the caller passes instead of any holder, and validates all three.
     */
    public static String getUserInfoUrl(String appId, String secretKey, String userId)
            throws OTException {
        validateCredentials(secretKey, appId, userId);

        Uri.Builder b = base();
        b
                .appendPath("api")
                .appendPath("userinfo")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId);

        return b.build().toString();
    }


    /**
     * Checks in a fixed order, secret key, then app id, then user id, and throws for the first one
     * that TextUtils.isEmpty finds null or empty; with all three empty the caller sees the
     * secret-key error.
     */
    private static void validateCredentials(String secretKey, String appId, String userId)
                                                                            throws OTException {
        if (TextUtils.isEmpty(secretKey)) {
            throw ErrorFactory.secretKeyNotSetError();
        }

        if (TextUtils.isEmpty(appId)) {
            throw ErrorFactory.appIdNotSetError();
        }

        if (TextUtils.isEmpty(userId)) {
            throw ErrorFactory.userIdNotSetError();
        }

    }

}
