package app.example;

import android.view.animation.Interpolator;

/**
 * Animation helpers for the shadow delegates.
 */
public class AnimatorCompat {

    /**
     * Supplies the interpolator of the elevation animations.
     */
    public interface Factory {
        /**
         * Each implementation supplies the interpolator that elevation animations use.
         */
        Interpolator createInterpolator();
    }
}
