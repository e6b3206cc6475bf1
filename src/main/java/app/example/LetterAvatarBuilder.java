/*
 * Draws a filled shape with a centred text label, optionally outlined by a slightly darker border.
 * Builder collects the settings. buildRoundRect switches it to a rounded rectangle, and build
 * hands everything to the private constructor, which fixes the paints and geometry. A negative
 * width, height or font size means "take it from the bounds at draw time", so one drawable can
 * scale to whatever view holds it.
 */
package app.example;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

public class LetterAvatarBuilder extends ShapeDrawable {

    private final Paint textPaint;
    private final Paint borderPaint;
    private final String text;
    private final int color;
    private final int borderWidth;
    private final int fontSize;
    private final float radius;
    private final RectShape shape;
    private final int height;
    private final int width;

    /**
     * Copies every builder value. When uppercase is set, text is upper-cased here using the
     * default locale.
     */
    private LetterAvatarBuilder(Builder builder) {
        super(builder.shape);
        shape = builder.shape;
        height = builder.height;
        width = builder.width;
        radius = builder.radius;
        text = builder.uppercase ? builder.text.toUpperCase() : builder.text;

        color = builder.color;
        fontSize = builder.fontSize;
        textPaint = new Paint();

        textPaint.setColor(builder.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(builder.borderWidth);

        borderWidth = builder.borderWidth;
        borderPaint = new Paint();
        // The border colour is the fill colour darkened by 10%; see darken.
        borderPaint.setColor(darken(color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // The inherited paint is what super.draw fills the shape with.
        getPaint().setColor(color);
    }

    private void drawBorder(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        // Insets by half the stroke so that the stroke, which is centred on the path, stays inside
        // the bounds. Integer division applies: a border of 5 insets 2 px, not 2.5.
        rect.inset(borderWidth / 2, borderWidth / 2);

        // Matches the outline to the shape type. The rounded case uses the stored radius for both
        // corner axes.
        if (shape instanceof OvalShape)
            canvas.drawOval(rect, borderPaint);
        else if (shape instanceof RoundRectShape)
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        else
            canvas.drawRect(rect, borderPaint);
    }

    /**
     * Scales each channel by 0.9 and truncates, and drops alpha, so the result is opaque. Example:
     * a channel of 136 becomes 122 (122.4 truncated).
     */
    private int darken(int color) {
        final float FACTOR = 0.9f;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red *= FACTOR;
        green *= FACTOR;
        blue *= FACTOR;

        return Color.rgb(red, green, blue);
    }

    public void draw(Canvas canvas) {
        // Fills the shape first so that the border and the text paint over it.
        super.draw(canvas);
        Rect bounds = getBounds();

        if (borderWidth > 0)
            drawBorder(canvas);

        // Save, translate and restore let the text be placed in local coordinates without shifting
        // anything drawn later on the canvas.
        int count = canvas.save();
        canvas.translate(bounds.left, bounds.top);

        int width = this.width < 0 ? bounds.width() : this.width;
        int height = this.height < 0 ? bounds.height() : this.height;
        // Example: bounds of 100x60 with a negative fontSize give min(100, 60) / 2 = 30.
        int fontSize = this.fontSize < 0 ? (Math.min(width, height) / 2) : this.fontSize;
        textPaint.setTextSize(fontSize);

        // Placing the baseline at the centre minus half of (descent + ascent) centres the glyphs
        // vertically; ascent is negative, so this moves the baseline down.
        canvas.drawText(text, width / 2, height / 2 - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);

        canvas.restoreToCount(count);
    }

    @Override
    public int getIntrinsicHeight() {
        // Stays -1 unless a size was set, which tells views the drawable has no intrinsic size.
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    /**
     * Alpha and colour filter apply only to the text; the shape fill and the border are
     * unaffected.
     */
    @Override
    public void setAlpha(int i) {
        textPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always TRANSLUCENT, since the area outside an oval or rounded shape is left clear.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns a fresh builder typed as Factory, so callers see only buildRoundRect.
     */
    public static Factory builder() {
        return new Builder();
    }

    /**
     * Defaults are a gray fill, white light sans-serif text, no border, a plain rectangle, and
     * sizes taken from the bounds.
     */
    public static class Builder implements Configurable, Factory{
        private String text = "";
        private int color = Color.GRAY;
        public int textColor = Color.WHITE;
        private int borderWidth = 0;
        private int width = -1;
        private int height = -1;
        private RectShape shape = new RectShape();
        private Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private int fontSize = -1;
        private boolean bold = false;
        private boolean uppercase = false;

        public  float radius;

        private Builder() {

        }

        @Override
        public LetterAvatarBuilder buildRoundRect(String letter, int color, int radius) {
            setCornerRadius(radius);

          return  build(letter,color);
        }

        /**
         * Sets all eight radii (x and y for each of the four corners) to the same value and
         * switches the shape to a RoundRectShape with no inner hole.
         */
        public Configurable setCornerRadius(int radius){
            this.radius = radius;
            float radii[] = {radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius};
            this.shape = new RoundRectShape(radii, null, null);
            return this;
        }

        /**
         * Each call returns a new drawable from the builder's current values, so the builder can
         * be reused.
         */
        public LetterAvatarBuilder build(String text, int color) {
            this.color = color;
            this.text = text;
            return  new LetterAvatarBuilder(this);
        }
    }

    public interface Configurable {
    }

    public interface Factory {
        LetterAvatarBuilder buildRoundRect(String letter, int color, int radius);
    }
}
