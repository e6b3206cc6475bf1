package app.example;

import android.util.Log;

/**
 * The offer-wall SDK's log; debug lines only while AppFlags.DEBUG is set.
 */
public class Logger {

    private static final String TAG = "OfferWallSdk";

    public static void debug(String message) {
        if (AppFlags.DEBUG) {
            // String.valueOf turns a null message into "null", because Log rejects a null message.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void error(Exception e) {
        // This is logged whether or not DEBUG is set.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
