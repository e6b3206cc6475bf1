/*
 * A button drawn as two stacked rounded rectangles: a coloured face over a darker shadow strip. On
 * touch it swaps between a normal and a pressed background so the face looks pushed down. init
 * sets colours and sizes from resources, readAttributes lets XML override them, and refresh turns
 * them into the two drawables. Every setter and setEnabled calls refresh again. onTouch only
 * switches between the prebuilt drawables and changes the padding by shadowHeight so the text
 * moves with the face.
 */
package com.weltalor.reward.Utiles;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltalor.earn.money.R;

public class FlatButton extends AppCompatButton implements View.OnTouchListener {

	private int buttonColor;
	private int cornerRadius;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private Drawable pressedDrawable;
	private Drawable normalDrawable;
	private int shadowColor;
	private int shadowHeight;
	/**
	 * Set once a shadow colour comes from XML or setShadowColor. Until then refresh derives the
	 * shadow from buttonColor.
	 */
	boolean shadowColorSet = false;
	private boolean shadowEnabled = true;

	public FlatButton(Context context) {
		super(context);
		init();
		setOnTouchListener(this);
	}

	public FlatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		readAttributes(context, attrs);
		setOnTouchListener(this);
	}

	public FlatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttributes(context, attrs);
		setOnTouchListener(this);
	}

	@SuppressWarnings("deprecation")
	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray fbtn = context.obtainStyledAttributes(attrs,
				R.styleable.FButton);

		if (fbtn != null) {
			// Visits only the attributes actually given in XML, so any absent one keeps the value
			// init assigned.
			for (int i = 0; i < fbtn.getIndexCount(); i++) {
				int attr = fbtn.getIndex(i);

				if (attr == R.styleable.FButton_shadowEnabled) {
					shadowEnabled = fbtn.getBoolean(attr, true);
				} else if (attr == R.styleable.FButton_buttonColor) {
					buttonColor = fbtn.getColor(attr, getResources().getColor(R.color.fbutton_default_color));
				} else if (attr == R.styleable.FButton_shadowColor) {
					shadowColor = fbtn.getColor(attr, getResources().getColor(R.color.fbutton_default_shadow_color));
					shadowColorSet = true;
				} else if (attr == R.styleable.FButton_shadowHeight) {
					shadowHeight = fbtn.getDimensionPixelSize(attr, 4);
				} else if (attr == R.styleable.FButton_cornerRadius) {
					cornerRadius = fbtn.getDimensionPixelSize(attr, 5);
				}

			}

			// fbtn must not be used after recycle, so the padding is read through two fresh
			// arrays.
			fbtn.recycle();

			final TypedArray pp = context.obtainStyledAttributes(attrs,
					new int[] {
							android.R.attr.paddingLeft,
							android.R.attr.paddingRight });

			if (pp != null) {
				// Indexes 0 and 1 follow the order of the attribute array above, and a missing
				// padding reads as 0.
				paddingLeft = pp.getDimensionPixelSize(0, 0);
				paddingRight = pp.getDimensionPixelSize(1, 0);
				pp.recycle();

				final TypedArray pp2 = context.obtainStyledAttributes(attrs,
						new int[] {
								android.R.attr.paddingTop,
								android.R.attr.paddingBottom });

				if (pp2 != null) {
					paddingTop = pp2.getDimensionPixelSize(0, 0);
					paddingBottom = pp2.getDimensionPixelSize(1, 0);
					pp2.recycle();
				}
			}
		}
	}

	/**
	 * In the XML constructors this runs before readAttributes, so attribute values overwrite these
	 * defaults.
	 */
	private void init() {
		shadowEnabled = true;

		Resources res = getResources();
		if (res != null) {
			buttonColor = res.getColor(R.color.fbutton_default_color);
			shadowColor = res.getColor(R.color.fbutton_default_shadow_color);
			shadowHeight = res.getDimensionPixelSize(R.dimen._4sdp);
			cornerRadius = res.getDimensionPixelSize(R.dimen._5sdp);
		}
	}
	@SuppressWarnings("deprecation")
	private void setBackgroundCompat(Drawable drawable) {
		if(drawable!=null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				setBackground(drawable);
			else
				setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Layer 0 (bottomColor) is the shadow and layer 1 (topColor) is the face, inset shadowHeight
	 * from the bottom. When topColor is 0 or shadows are off, the shadow layer is instead inset
	 * from the top. For the pressed drawable with shadowHeight 8, this draws buttonColor from y=8
	 * down, so the face appears lowered by 8.
	 */
	private LayerDrawable createButtonDrawable(int radius, int topColor,
			int bottomColor) {
		float[] outerR = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };

		RoundRectShape r1 = new RoundRectShape(outerR, null, null);
		ShapeDrawable topDrawable = new ShapeDrawable(r1);
		topDrawable.getPaint().setColor(topColor);

		RoundRectShape r2 = new RoundRectShape(outerR, null, null);
		ShapeDrawable bottomDrawable = new ShapeDrawable(r2);
		bottomDrawable.getPaint().setColor(bottomColor);

		Drawable[] drawArray = { bottomDrawable, topDrawable };
		LayerDrawable ld = new LayerDrawable(drawArray);

		if (shadowEnabled && topColor != 0)
			ld.setLayerInset(0, 0, 0, 0, 0);
		else
			ld.setLayerInset(0, 0, shadowHeight, 0, 0);
		ld.setLayerInset(1, 0, 0, 0, shadowHeight);

		return ld;
	}

	public int getButtonColor() {
		return buttonColor;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	/**
	 * Overrides TextView's getter of the same name, so asking the view for its shadow colour
	 * returns the colour of the button's shadow layer.
	 */
	@Override
	public int getShadowColor() {
		return shadowColor;
	}

	public int getShadowHeight() {
		return shadowHeight;
	}

	/**
	 * Builds the drawables only after inflation, when readAttributes has already filled the
	 * fields.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		refresh();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Pressing keeps the top padding but drops shadowHeight from the bottom, which moves the
		// text area down along with the lowered face.
		case MotionEvent.ACTION_DOWN:
			setBackgroundCompat(pressedDrawable);
			setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight,
					paddingBottom);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			setBackgroundCompat(normalDrawable);
			setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight,
					paddingBottom + shadowHeight);
			break;
		// The touch point is tested shifted 3*shadowHeight down and up, and the button is released
		// only if neither shifted point is inside. With shadowHeight 4 and a view 100 tall, y=110
		// tests 122 and 98, and 98 is inside, so it stays pressed. y=115 tests 127 and 103, both
		// outside, so it is released.
		case MotionEvent.ACTION_MOVE:
			Rect r = new Rect();
			v.getLocalVisibleRect(r);
			if (!r.contains((int) event.getX(),
					(int) event.getY() + shadowHeight * 3)
					&& !r.contains((int) event.getX(),
							(int) event.getY() - shadowHeight * 3)) {
				setBackgroundCompat(normalDrawable);
				setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight,
						paddingBottom + shadowHeight);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}

	public void refresh() {
		// Holds only the alpha of buttonColor, so every derived colour keeps its transparency.
		int color = Color.alpha(buttonColor);
		float[] hsv = new float[3];
		Color.colorToHSV(buttonColor, hsv); // convert to hsv
		hsv[2] *= .8f; // value component
		// The default shadow is buttonColor darkened to 80% brightness; for example, a value of
		// 1.0 becomes 0.8.
		if (!shadowColorSet)
			shadowColor = Color.HSVToColor(color, hsv);

		if (isEnabled()) {
			if (shadowEnabled) {
				pressedDrawable = createButtonDrawable(cornerRadius, 0,
						buttonColor);
				normalDrawable = createButtonDrawable(cornerRadius,
						buttonColor, shadowColor);
			} else {
				// Forcing the height to 0 removes both the drawable insets and the extra padding
				// below.
				shadowHeight = 0;
				pressedDrawable = createButtonDrawable(cornerRadius,
						shadowColor, 0);
				normalDrawable = createButtonDrawable(cornerRadius,
						buttonColor, 0);
			}
		} else {
			// Recomputes HSV from buttonColor, which discards the darkening above, then cuts
			// saturation to a quarter, e.g. 0.8 to 0.2. Both layers use this one colour.
			Color.colorToHSV(buttonColor, hsv); // convert to hsv
			hsv[1] *= .25f; // saturation component
			int disabledColor = Color.HSVToColor(color, hsv); // update
																// shadow color
																// too
			shadowColor = disabledColor;
			pressedDrawable = createButtonDrawable(cornerRadius,
					disabledColor, 0);
			normalDrawable = createButtonDrawable(cornerRadius, disabledColor,
					0);
		}

		setBackgroundCompat(normalDrawable);
		// Normal state pads top and bottom by shadowHeight, and onTouch restores this padding on
		// release.
		setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight,
				paddingBottom + shadowHeight);
	}

	public void setButtonColor(int buttonColor) {
		this.buttonColor = buttonColor;
		refresh();
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		refresh();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		refresh();
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		this.shadowColorSet = true;
		refresh();
	}

	/**
	 * Every call sets the shadow height to 0, whatever value is passed. Turning shadows back on
	 * therefore needs a later setShadowHeight to show one.
	 */
	public void setShadowEnabled(boolean shadowEnabled) {
		this.shadowEnabled = shadowEnabled;
		setShadowHeight(0);
		refresh();
	}

	public void setShadowHeight(int shadowHeight) {
		this.shadowHeight = shadowHeight;
		refresh();
	}
}
