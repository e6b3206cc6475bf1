/*
 * Declares the members a rounded-corner view exposes: insets, corner radius, a rounded flag and a
 * background setter.
 */
package app.example;

import android.graphics.drawable.Drawable;

public interface RadiusView {
    void setInsets(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);
    float getRadius();
    boolean isRounded();
    void setBackgroundDrawable(Drawable background);
}
