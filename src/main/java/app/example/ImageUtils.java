package app.example;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

    /**
     * Scales the bitmap down, keeping its proportions, so that its longer side is maxSide.
     */
    public static Bitmap scaleBitmap(int maxSide, Bitmap bitmap) {
        // The longer side is mapped to maxSide. For example, maxSide 500 on 2000x1000 gives scale
        // 0.25, so 500x250. Smaller bitmaps are scaled up.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
