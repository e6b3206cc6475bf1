/*
 * Subclasses decide how the view reacts to state, what its elevations are and how its padding is
 * computed. The base class keeps the shadow and radius views, an interpolator from the factory and
 * the shadow drawable. refreshShadow pushes one computed padding rectangle to both the radius
 * view's insets and the background.
 */
package app.example;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.animation.Interpolator;

/**
 * Drives a view's elevation and shadow by its state; refreshShadow applies the shadow's padding
 * to the radius view.
 */
abstract class ShadowImpl {

    /**
     * State sets for comparing against a view's drawable state; EMPTY_STATE_SET is a zero-length
     * array.
     */
    static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * The same array object as FOCUSED_ENABLED_STATE_SET, not a copy, so writing to either changes
     * both.
     */
    final int[] focusedStateSet = FOCUSED_ENABLED_STATE_SET;
    final ElevationView shadowView;
    final RadiusView radiusView;
    final Interpolator interpolator;
    Drawable shadowDrawable;
    float shadowSize;

    ShadowImpl(ElevationView shadowView, RadiusView radiusView, AnimatorCompat.Factory factory) {
        this.shadowView = shadowView;
        this.radiusView = radiusView;
        // The interpolator is created once per instance, at construction.
        this.interpolator = factory.createInterpolator();
    }

    abstract void onStateChange(int[] state);

    abstract void onCompatShadowChanged();

    abstract void setElevations(float elevation, float maxElevation);

    abstract void onCompatPaddingChanged();

    abstract boolean usesCompatPadding();

    abstract void calculatePadding(Rect padding);

    abstract void setBackgroundPadding(Rect padding);

    public abstract float getElevation();

    void setRippleColor(int color) {
        // Until a shadow drawable is assigned the tint call is skipped, so a color set earlier is
        // not kept.
        if (shadowDrawable != null) {
            DrawableCompat.setTint(shadowDrawable, color);
        }
    }

    final void refreshShadow() {
        // A fresh Rect on each call, so calculatePadding starts from all zeros; the same values
        // then go to the insets and then to setBackgroundPadding.
        Rect padding = new Rect();
        calculatePadding(padding);
        radiusView.setInsets(padding.left, padding.top, padding.right, padding.bottom);
        setBackgroundPadding(padding);
    }
}
