/*
 * Provides the shadow on API 21 and later using the view's own elevation and translationZ. On
 * exactly API 21, setElevations sets these values at once from the current enabled, focused and
 * pressed state. On later versions it installs a StateListAnimator, and the platform then switches
 * values as the state changes. For rounded views, padding comes from the elevation plus shadowSize
 * through the ShadowDrawable helpers, and the shadow drawable is wrapped in an InsetDrawable by
 * that padding.
 */
package app.example;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

/**
 * Shadow implementation that relies on the view's elevation and translationZ.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopShadowDelegate extends ShadowImpl {

    public LollipopShadowDelegate(ElevationView shadowDrawable, RadiusView cardView,
                           AnimatorCompat.Factory factory) {
        super(shadowDrawable, cardView, factory);
    }

    /**
     * Left empty: on API 22 and later the StateListAnimator follows state changes itself, and on
     * API 21 values change only when setElevations runs again.
     */
    @Override
    void onStateChange(int[] state) {

    }

    @Override
    void onCompatShadowChanged() {

    }

    @Override
    void setElevations(float elevation, float maxElevation) {
        // API 21 path: the current state is read once. Focus or press raises translationZ to
        // maxElevation, and a disabled view gets 0 for both.
        if (Build.VERSION.SDK_INT == 21) {
            if (shadowView.isEnabled()) {
                shadowView.setElevation(elevation);
                if (shadowView.isFocused() || shadowView.isPressed()) {
                    shadowView.setTranslationZ(maxElevation);
                } else {
                    shadowView.setTranslationZ(0);
                }
            } else {
                shadowView.setElevation(0);
                shadowView.setTranslationZ(0);
            }
        } else {
            // A StateListAnimator plays the first state set that matches, so the order here sets
            // priority: pressed, then focused, then plain enabled, then the empty set as the
            // catch-all.
            final StateListAnimator stateListAnimator = new StateListAnimator();
            AnimatorSet pressed = new AnimatorSet();
            // Elevation jumps at once (0 ms) while translationZ animates to maxElevation over 100
            // ms.
            pressed.play(ObjectAnimator.ofFloat(shadowView, "elevation", elevation).setDuration(0)).with(ObjectAnimator.ofFloat(shadowView, View.TRANSLATION_Z, (float) maxElevation).setDuration(100));
            pressed.setInterpolator(interpolator);
            stateListAnimator.addState(PRESSED_ENABLED_STATE_SET, pressed);

            AnimatorSet focused = new AnimatorSet();
            focused.play(ObjectAnimator.ofFloat(shadowView, "elevation", (float) elevation).setDuration(0)).with(ObjectAnimator.ofFloat(shadowView, View.TRANSLATION_Z, (float) maxElevation).setDuration(100));
            focused.setInterpolator(interpolator);
            stateListAnimator.addState(focusedStateSet, focused);

            AnimatorSet hovered = new AnimatorSet();
            // Runs in sequence: set elevation, go to the translationZ read now, while
            // setElevations runs, over 100 ms, then drop to 0 over 100 ms.
            hovered.playSequentially(ObjectAnimator.ofFloat(shadowView, "elevation", (float) elevation).setDuration(0), ObjectAnimator.ofFloat(shadowView, View.TRANSLATION_Z, shadowView.getTranslationZ()).setDuration(100), ObjectAnimator.ofFloat(shadowView, View.TRANSLATION_Z, 0f).setDuration(100));
            hovered.setInterpolator(interpolator);
            stateListAnimator.addState(ENABLED_STATE_SET, hovered);

            AnimatorSet defaultState = new AnimatorSet();
            // The empty state set matches any state, so a state not matched above, such as
            // disabled, goes flat with no animation.
            defaultState.play(ObjectAnimator.ofFloat(shadowView, "elevation", 0f).setDuration(0)).with(ObjectAnimator.ofFloat(shadowView, View.TRANSLATION_Z, 0f).setDuration(0));
            defaultState.setInterpolator(interpolator);
            stateListAnimator.addState(EMPTY_STATE_SET, defaultState);
            shadowView.setStateListAnimator(stateListAnimator);
        }

        // Padding depends on elevation only for rounded views.
        if (radiusView.isRounded()) {
            refreshShadow();
        }
    }

    @Override
    void onCompatPaddingChanged() {
        refreshShadow();
    }

    /**
     * Native elevation shadows need no compat padding.
     */
    @Override
    boolean usesCompatPadding() {
        return false;
    }

    /**
     * Example: elevation 4 and shadowSize 2 give maxShadowSize 6. Each padding is the ceiling of
     * the ShadowDrawable helper result, with horizontal padding on left and right and vertical
     * padding on top and bottom. Non-rounded views get zero.
     */
    @Override
    void calculatePadding(Rect padding) {
        if (!radiusView.isRounded()) {
            padding.set(0, 0, 0, 0);
            return;
        }
        final float elevation = getElevation();
        final float radius = radiusView.getRadius();
        final float maxShadowSize = elevation + shadowSize;
        int hPadding = (int) Math.ceil(ShadowDrawable.calculateHorizontalPadding(maxShadowSize, radius, false));
        int vPadding = (int) Math.ceil(ShadowDrawable.calculateVerticalPadding(maxShadowSize, radius, false));
        padding.set(hPadding, vPadding, hPadding, vPadding);
    }

    /**
     * The last inset wrapper built by setBackgroundPadding; a new one replaces it on each rounded
     * call.
     */
    private InsetDrawable insetBackground;

    /**
     * For rounded views the inset keeps the shadow drawable inside the padding from
     * calculatePadding; otherwise the drawable is used as is.
     */
    @Override
    void setBackgroundPadding(Rect padding) {
        if (radiusView.isRounded()) {
            insetBackground = new InsetDrawable(shadowDrawable, padding.left, padding.top, padding.right, padding.bottom);
            radiusView.setBackgroundDrawable(insetBackground);
        } else {
            radiusView.setBackgroundDrawable(shadowDrawable);
        }

    }

    /**
     * Reads the view's current elevation, which on API 22 and later follows the state animator.
     */
    @Override
    public float getElevation() {
        return shadowView.getElevation();
    }

    /**
     * A RippleDrawable is recolored directly; any other drawable goes to the base class.
     */
    @Override
    void setRippleColor(int color) {
        if (shadowDrawable instanceof RippleDrawable) {
            ((RippleDrawable) shadowDrawable).setColor(ColorStateList.valueOf(color));
        } else {
            super.setRippleColor(color);
        }
    }
}
