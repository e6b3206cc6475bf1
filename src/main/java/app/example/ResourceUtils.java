package app.example;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Resource helpers of the offer-wall SDK.
 */
public class ResourceUtils {

    /**
     * Goes through ContextCompat so one call works on every supported API level.
     */
    public static int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
