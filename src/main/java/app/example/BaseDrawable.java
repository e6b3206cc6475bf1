package app.example;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;

/**
 * A drawable drawn around another one (appcompat's DrawableWrapper).
 */
class BaseDrawable extends DrawableWrapper {

    BaseDrawable(Drawable drawable) {
        super(drawable);
    }
}
