/*
 * Wraps the Universal Image Loader singleton behind its own single instance. displayImage sets up
 * the library with a default configuration on its first call, then passes the request on;
 * loadBitmap decodes a local file directly, without the library.
 */
package app.example;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Loads images into views with Universal Image Loader, set up on first use.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageAware target, DisplayImageOptions options) {
        // The library refuses to display anything before init, so the first call configures it
        // from the target view's application context rather than from an activity.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(target.getWrappedView().getContext().getApplicationContext()));
        }
        loader.displayImage(uri, target, options);
    }

    /** Null when the file can't be decoded. */
    public Bitmap loadBitmap(String path) {
        // Decodes the whole file at full size, with no sampling.
        return BitmapFactory.decodeFile(path);
    }
}
