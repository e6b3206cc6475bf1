/*
 * Draws a loaded bitmap with rounded corners through the parent displayer, then fades the wrapped
 * view in over the stored duration.
 */
package app.example;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image with rounded corners, fading it in.
 */
public class FadeInDisplayer extends RoundedBitmapDisplayer {

    private final int durationMillis;

    /**
     * The corner radius goes to the rounded displayer, and the duration is kept for the fade.
     */
    public FadeInDisplayer(int durationMillis, int cornerRadiusPixels) {
        super(cornerRadiusPixels);
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The rounded image is set first, so the fade runs on the finished picture.
        super.display(bitmap, imageAware, loadedFrom);
        FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), durationMillis);
    }
}
