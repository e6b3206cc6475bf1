/*
 * Converts density-independent pixels to whole pixels for the context's display.
 */
package app.example;

import android.content.Context;
import android.util.TypedValue;

/**
 * View size helpers.
 */
public class ViewUtils {

    public static int dipToPixels(Context context, int dip) {
        // Example: 15 dp at density 1.5 gives 22.5, rounded to 23 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }
}
