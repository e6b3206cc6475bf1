/*
 * Draws a soft, rounded drop shadow around a wrapped drawable. setShadowSizes rounds the sizes to
 * even integers, derives the shadow offset and marks the drawable dirty. On the next draw,
 * updateShadowBounds insets the shadow rectangle, resizes the wrapped drawable to it, and rebuilds
 * the corner path and gradients in buildShadowCorners. drawShadow then paints four scaled and
 * rotated copies of one corner path plus edge strips, and the wrapped drawable is drawn on top.
 * getPadding reports matching insets, which are 1.5 times deeper at top and bottom than at the
 * sides.
 */
package app.example;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.graphics.drawable.DrawableWrapper;

class ShadowDrawable extends DrawableWrapper {

    /**
     * Used for padding: (1 - COS_45) * cornerRadius, about 0.29 of the radius, is added when
     * corner padding is on.
     */
    static final double COS_45 = Math.cos(Math.toRadians(45));
    float shadowSize;
    Paint cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    Paint edgeShadowPaint = new Paint(cornerShadowPaint);
    float rawMaxShadowSize;
    /**
     * The shadow bounds sit this far inside the drawable bounds at the sides, and 1.5 times this
     * far at top and bottom.
     */
    float maxShadowSize;
    float cornerRadius;
    /**
     * Radial depth of the corner ring and edge strips, set to round(1.5 * shadowSize).
     */
    float shadowOffset;
    Path cornerShadowPath;
    RectF shadowBounds = new RectF();
    private int startColor;
    private int midColor;
    private int endColor;
    private boolean addPaddingForCorners;
    /**
     * Postpones the geometry rebuild until draw, so several size or bounds changes between frames
     * cost one rebuild.
     */
    private boolean dirty;
    private boolean printedShadowClipWarning;
    private float rotation;

    /**
     * Starts with no wrapped drawable; one must be set before the first draw, because
     * updateShadowBounds calls setBounds on it.
     */
    protected ShadowDrawable() {
        super(null);
    }

    /**
     * Example: maxShadowSize 8 and cornerRadius 10 give 12 without corner padding, and about 12 +
     * 2.93 = 14.93 with it.
     */
    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (1.5f * maxShadowSize + (1 - COS_45) * cornerRadius);
        } else {
            return 1.5f * maxShadowSize;
        }
    }

    private void drawShadow(Canvas canvas) {
        final int rotateSaved = canvas.save();
        canvas.rotate(rotation, shadowBounds.centerX(), shadowBounds.centerY());

        // This reads the field; the local cornerRadius declared next holds the same value.
        final float edgeShadowTop = -cornerRadius - shadowOffset;
        final float cornerRadius = this.cornerRadius;
        final boolean drawHorizontalEdges = shadowBounds.width() - 2 * cornerRadius > 0;
        final boolean drawVerticalEdges = shadowBounds.height() - 2 * cornerRadius > 0;

        // These are 0.75, 0.5 and 0 times shadowSize; for example, shadowSize 8 gives 6, 4 and 0.
        final float shadowSizeStart = shadowSize - (shadowSize * .25f);
        final float shadowSizeEnd = shadowSize - (shadowSize * .5f);
        final float shadowSizeBottom = shadowSize - (shadowSize * 1f);
        // Each intensity is a scale factor radius / (radius + size), at most 1. With radius 10 and
        // shadowSize 8 they are 10/14, 10/16 and 10/10 = 1, so bottom corners are not shrunk
        // vertically.
        final float shadowIntensityStart = cornerRadius / (shadowSizeEnd + cornerRadius);
        final float shadowIntensityEnd = cornerRadius / (shadowSizeStart + cornerRadius);
        final float shadowIntensityBottom = cornerRadius / (cornerRadius + shadowSizeBottom);

        // LT
        int saved = canvas.save();
        // Each corner block moves the origin to that corner's arc centre, scales the shared path
        // and rotates it into place. The path is built for the top-left quarter, so rotations of
        // 180, 270 and 90 degrees cover the other corners.
        canvas.translate(shadowBounds.left + cornerRadius, shadowBounds.top + cornerRadius);
        canvas.scale(shadowIntensityStart, shadowIntensityEnd);
        canvas.drawPath(cornerShadowPath, cornerShadowPaint);
        if (drawHorizontalEdges) {
            // Dividing out the x-scale lets the edge strip span the full straight length between
            // the corners, while the y-scale still squashes its depth.
            canvas.scale(1 / shadowIntensityStart, 1f);
            canvas.drawRect(0, edgeShadowTop, shadowBounds.width() - 2 * cornerRadius, -cornerRadius, edgeShadowPaint);
        }
        canvas.restoreToCount(saved);
        // RB
        saved = canvas.save();
        canvas.translate(shadowBounds.right - cornerRadius, shadowBounds.bottom - cornerRadius);
        canvas.scale(shadowIntensityStart, shadowIntensityBottom);
        canvas.rotate(180f);
        canvas.drawPath(cornerShadowPath, cornerShadowPaint);
        if (drawHorizontalEdges) {
            canvas.scale(1 / shadowIntensityStart, 1f);
            // In this rotated frame the bottom strip ends at -cornerRadius + shadowOffset,
            // reaching shadowOffset further inward than the top strip.
            canvas.drawRect(0, edgeShadowTop, shadowBounds.width() - 2 * cornerRadius, -cornerRadius + shadowOffset, edgeShadowPaint);
        }
        canvas.restoreToCount(saved);
        // LB
        saved = canvas.save();
        canvas.translate(shadowBounds.left + cornerRadius, shadowBounds.bottom - cornerRadius);
        canvas.scale(shadowIntensityStart, shadowIntensityBottom);
        canvas.rotate(270f);
        canvas.drawPath(cornerShadowPath, cornerShadowPaint);
        if (drawVerticalEdges) {
            canvas.scale(1 / shadowIntensityBottom, 1f);
            canvas.drawRect(0, edgeShadowTop, shadowBounds.height() - 2 * cornerRadius, -cornerRadius, edgeShadowPaint);
        }
        canvas.restoreToCount(saved);
        // RT
        saved = canvas.save();
        canvas.translate(shadowBounds.right - cornerRadius, shadowBounds.top + cornerRadius);
        canvas.scale(shadowIntensityStart, shadowIntensityEnd);
        canvas.rotate(90f);
        canvas.drawPath(cornerShadowPath, cornerShadowPaint);
        if (drawVerticalEdges) {
            canvas.scale(1 / shadowIntensityEnd, 1f);
            canvas.drawRect(0, edgeShadowTop, shadowBounds.height() - 2 * cornerRadius, -cornerRadius, edgeShadowPaint);
        }
        canvas.restoreToCount(saved);

        // Undoes the rotation about the shadow's centre, so the wrapped drawable drawn afterwards
        // in draw() is not rotated.
        canvas.restoreToCount(rotateSaved);
    }

    /**
     * The sides use maxShadowSize unscaled, against 1.5 times it vertically, matching the insets
     * in updateShadowBounds. With 8 and 10 this gives 8, or about 10.93 with corner padding.
     */
    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    private void buildShadowCorners() {
        // The path is built around the origin as the top-left quarter ring between radius
        // cornerRadius and cornerRadius + shadowOffset.
        RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowOffset, -shadowOffset);

        if (cornerShadowPath == null) {
            cornerShadowPath = new Path();
        } else {
            cornerShadowPath.reset();
        }
        cornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
        cornerShadowPath.moveTo(-cornerRadius, 0);
        cornerShadowPath.rLineTo(-shadowOffset, 0);
        // outer arc
        cornerShadowPath.arcTo(outerBounds, 180f, 90f, false);
        // inner arc
        cornerShadowPath.arcTo(innerBounds, 270f, -90f, false);
        cornerShadowPath.close();

        // outerBounds.top is -(cornerRadius + shadowOffset), so negating it gives the outer
        // radius.
        float outerRadius = -outerBounds.top;

        // RadialGradient rejects a radius of 0; in that case the corner paint keeps its previous
        // shader.
        if (outerRadius > 0) {
            // The gradient is transparent inside the corner radius and fades from start through
            // mid to end across the ring. With radius 10 and offset 6, startRatio is 10/16 = 0.625
            // and the mid stop is 0.8125.
            float startRatio = cornerRadius / outerRadius;
            cornerShadowPaint.setShader(new RadialGradient(0, 0, outerRadius,
                    new int[]{0, startColor, midColor, endColor},
                    new float[]{0f, startRatio, startRatio + ((1 - startRatio) / 2f), 1f},
                    Shader.TileMode.CLAMP));
        }

        // The edges use the same three colours as a vertical gradient from the inner edge at
        // -cornerRadius to the outer edge, so the strips meet the corner ring.
        edgeShadowPaint.setShader(new LinearGradient(0, innerBounds.top, 0, outerBounds.top,
                new int[]{startColor, midColor, endColor},
                new float[]{0f, .5f, 1f},
                Shader.TileMode.CLAMP));
        edgeShadowPaint.setAntiAlias(false);
    }

    private void updateShadowBounds(Rect bounds) {
        // Example: bounds 0,0,100,100 with maxShadowSize 8 give shadow bounds 8,12,92,88. The int
        // casts below truncate fractional edges for the wrapped drawable.
        float maxPad = maxShadowSize * 1.5f;
        shadowBounds.set(bounds.left + maxShadowSize, bounds.top + maxPad, bounds.right - maxShadowSize, bounds.bottom - maxPad);

        getWrappedDrawable().setBounds((int) shadowBounds.left, (int) shadowBounds.top, (int) shadowBounds.right, (int) shadowBounds.bottom);
        buildShadowCorners();
    }

    /**
     * Rounds, then lowers a positive odd result by one: 7.6 gives 8, while 6.6 rounds to 7 and
     * then becomes 6.
     */
    private static int roundToEven(float value) {
        int roundValue = Math.round(value);
        return roundValue % 2 == 1 ? roundValue - 1 : roundValue;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    void setShadowSizes(float shadowSize, float maxShadowSize) {
        if (shadowSize < 0 || maxShadowSize < 0) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        // Validation uses the raw arguments; the rounded values are compared and stored in the
        // fields below.
        shadowSize = roundToEven(shadowSize);
        maxShadowSize = roundToEven(maxShadowSize);
        // A shadow larger than the maximum is clamped to it; for example, 10 and 8 give 8 and 8.
        if (shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
            if (!printedShadowClipWarning) {
                printedShadowClipWarning = true;
            }
        }
        // Returns early when the rounded values equal the current ones, so calling again with 7.6
        // and 8 after 8 and 8 causes no invalidation.
        if (this.shadowSize == shadowSize && this.maxShadowSize == maxShadowSize) {
            return;
        }
        this.shadowSize = shadowSize;
        this.maxShadowSize = maxShadowSize;
        // For example, shadowSize 6 gives an offset of 9.
        this.shadowOffset = Math.round(shadowSize * 1.5f);
        this.rawMaxShadowSize = maxShadowSize;
        dirty = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilds the geometry from the current bounds right before painting, then clears the
        // flag so the next frames reuse it.
        if (dirty) {
            updateShadowBounds(getBounds());
            dirty = false;
        }
        drawShadow(canvas);
        // The shadow is drawn first so the wrapped drawable paints over it.
        super.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Math.ceil rounds fractional padding up, so 14.93 becomes 15 and content stays clear of
        // the shadow.
        int vOffset = (int) Math.ceil(calculateVerticalPadding(maxShadowSize, cornerRadius, addPaddingForCorners));
        int hOffset = (int) Math.ceil(calculateHorizontalPadding(maxShadowSize, cornerRadius, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    public void setShadowSize(float shadowSize) {
        // Keeps the current maximum, so a size above it is clamped.
        setShadowSizes(shadowSize, this.maxShadowSize);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Only marks the drawable dirty; the wrapped drawable's bounds follow on the next draw.
        dirty = true;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Both shadow paints take the same alpha as the wrapped drawable, so shadow and content
        // fade together.
        cornerShadowPaint.setAlpha(alpha);
        edgeShadowPaint.setAlpha(alpha);

    }

    /**
     * The rotation is applied about the shadow's centre in drawShadow and affects only the shadow;
     * the wrapped drawable is drawn unrotated.
     */
    final void setRotation(float rotation) {
        if (this.rotation != rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }
    }

}
