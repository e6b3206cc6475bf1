package app.example;

import com.weltalor.earn.money.R;

/**
 * FlatButton's attributes, in the order that FlatButton reads them by index.
 */
public final class FButtonAttrs {

    public static final class Styleable {
        public static final int[] FButton = {R.attr.shadowEnabled, R.attr.buttonColor,
                R.attr.shadowColor, R.attr.shadowHeight, R.attr.cornerRadius};
    }
}
