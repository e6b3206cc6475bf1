/*
 * Builds the SDK's configuration exceptions. Each named method returns a new OTException with a
 * fixed id: 1001 for the app id, 1002 for the secret key and 1003 for the user id. It also carries
 * a message naming the init call the integrator must make, and the CONFIGURATION level. All three
 * go through create, which wraps its arguments in the exception.
 */
package app.example;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;

public class ErrorFactory {
    public static OTException appIdNotSetError() {
        return create(1001, "OfferToro SDK - App id wasn't set.\n" +
                "Please call following method using your module settings: \n" +
                ".getInstance().configInit(YOUR_APP_ID, YOUR_SECRET_KEY, YOUR_PUB_ID, YOUR_USER_ID)",
                ErrorLevel.CONFIGURATION);
    }

    public static OTException secretKeyNotSetError() {
        return create(1002, "OfferToro SDK - Secret key wasn't set.\n" +
                "Please call following method using your module settings: \n" +
                ".getInstance().configInit(YOUR_APP_ID, YOUR_SECRET_KEY, YOUR_PUB_ID, YOUR_USER_ID)",
                ErrorLevel.CONFIGURATION);
    }

    public static OTException userIdNotSetError() {
        return create(1003, "OfferToro SDK - User id wasn't set.\n" +
                "Please call following method using your module settings: \n" +
                ".getInstance().configInit(YOUR_APP_ID, YOUR_SECRET_KEY, YOUR_PUB_ID, YOUR_USER_ID)",
                ErrorLevel.CONFIGURATION);
    }

    /**
     * Returns a new exception on every call. Nothing is cached or thrown here; callers decide
     * whether to throw it.
     */
    public static OTException create(int errorId, String description, ErrorLevel errorLevel) {
        return new OTException(errorId, description, errorLevel);
    }
}
