package app.example;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An ImageView that the image loader fills (Universal Image Loader's ImageViewAware).
 */
public class ImageTarget extends ImageViewAware {

    public ImageTarget(ImageView imageView, boolean checkActualViewSize) {
        super(imageView, checkActualViewSize);
    }
}
