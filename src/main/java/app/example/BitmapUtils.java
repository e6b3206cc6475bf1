package app.example;

/**
 * Bitmap settings of the disk cache.
 */
public class BitmapUtils {

    /**
     * How a stream written to the disk cache is decoded.
     */
    public static class Options {
    }
}
