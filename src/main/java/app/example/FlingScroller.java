package app.example;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Computes a fling's positions over time (the framework's OverScroller).
 */
class FlingScroller {

    private final OverScroller scroller;

    private FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    static FlingScroller create(Context context) {
        return new FlingScroller(context);
    }

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    int getCurrY() {
        return scroller.getCurrY();
    }
}
