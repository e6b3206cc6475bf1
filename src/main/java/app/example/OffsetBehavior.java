/*
 * Lets the coordinator lay the child out normally, remembers where its top landed, then shifts it
 * by the stored offset. setTopAndBottomOffset changes the offset and applies it at once, and each
 * later layout applies it again.
 */
package app.example;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moves its child up or down by an offset from where the layout put it.
 */
public class OffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private V child;
    private int layoutTop;
    private int offset;

    public OffsetBehavior() {
    }

    public OffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        this.child = child;
        // layoutTop is the position with no offset, the base that the offset is measured from.
        layoutTop = child.getTop();
        applyOffset();
        return true;
    }

    public boolean setTopAndBottomOffset(int offset) {
        // Returns false when the offset is unchanged, so the caller knows the view did not move.
        if (this.offset == offset) {
            return false;
        }
        this.offset = offset;
        applyOffset();
        return true;
    }

    public int getTopAndBottomOffset() {
        return offset;
    }

    private void applyOffset() {
        // Before the first layout no child is known; the offset is only stored, and onLayoutChild
        // applies it later.
        if (child != null) {
            // Moves the child by the gap between the wanted shift and its current shift: with
            // layoutTop 100, top now 110 and offset 30, it moves by 20 to 130.
            ViewCompat.offsetTopAndBottom(child, offset - (child.getTop() - layoutTop));
        }
    }
}
