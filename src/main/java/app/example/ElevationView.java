package app.example;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view whose elevation a shadow delegate drives.
 */
public class ElevationView extends FrameLayout {

    /**
     * This is the only constructor; the view cannot be inflated from XML without a (Context,
     * AttributeSet) one.
     */
    public ElevationView(Context context) {
        super(context);
    }
}
