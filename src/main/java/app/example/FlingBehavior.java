/*
 * Lets a CoordinatorLayout child be dragged and flung vertically by changing its top-and-bottom
 * offset. Touch handling follows the intercept-then-touch order. ACTION_DOWN inside a draggable
 * child records the pointer and starts a VelocityTracker. Moves beyond the touch slop start a drag
 * that shifts the offset through scrollRelative, and ACTION_UP turns the measured velocity into a
 * fling. The fling runs on a ScrollerCompat shared with FlingRunnable, which reposts itself each
 * animation frame and applies the scroller's position through scrollBy until the scroller ends and
 * onFlingFinished is called. Subclasses decide whether dragging is allowed through canDragView and
 * may override the offset limits.
 */
package app.example;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;

public abstract class FlingBehavior<V extends View> extends OffsetBehavior<V> {
    /**
     * Id of the pointer that started the current gesture, or INVALID_POINTER when none is tracked.
     */
    private int mActivePointerId = -1;
    /**
     * The FlingRunnable currently posted, kept so that a new fling can remove it before starting.
     */
    private Runnable pendingFling ;
    ScrollerCompat scroller;
    private static final int INVALID_POINTER = -1;

    public FlingBehavior() {
    }
    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private boolean isBeingDragged;
    /**
     * -1 means not yet read; both touch handlers load the scaled slop from ViewConfiguration on
     * first use.
     */
    private int mTouchSlop = -1;
    private void initVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private VelocityTracker mVelocityTracker;
    /**
     * Y of the last touch taken as the drag reference; moves are measured against it.
     */
    private int lastTouchY;
    /**
     * Moves the view only when minOffset is non-zero and the current offset already lies between
     * minOffset and maxOffset; otherwise it returns 0 and leaves the offset alone. The result is
     * the old offset minus the new one: an offset of -20 and a target resolved to -50 return 30.
     */
    protected int scrollToOffset(CoordinatorLayout parent, V child, int offset, int minOffset, int maxOffset) {
        int curOffset = getTopAndBottomOffset();
        int consumed = 0;

        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            // If we have some scrolling range, and we're currently within the min and max
            // offsets, calculate a new offset
            int newOffset = MathUtils.constrain(offset, minOffset, maxOffset);

            if (curOffset != newOffset) {
                setTopAndBottomOffset(newOffset);
                // Update how much dy we have consumed
                consumed = curOffset - newOffset;
            }
        }
        return consumed;
    }
    protected void onFlingFinished(CoordinatorLayout parent, V layout) {
        // Do nothing
    }
    /**
     * Returns true when a fling animation was posted. It returns false when the scroller has
     * nothing to run, and onFlingFinished is then called at once.
     */
    protected final boolean fling(CoordinatorLayout parent, V layout, int minOffset, int maxOffset,
                                  float velocityY) {

        // A still-posted runnable from an earlier fling is removed before the scroller is
        // restarted, so two flings never drive the offset together.
        if (pendingFling != null) {
            layout.removeCallbacks(pendingFling);
            pendingFling = null;
        }

        if (scroller == null) {
            scroller = ScrollerCompat.create(layout.getContext());
        }
        // The scroller starts at the current offset, so its current Y is an absolute offset rather
        // than a delta. This is why FlingRunnable hands it to scrollBy as the target.
        scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);

        if (scroller.computeScrollOffset()) {

            pendingFling = new FlingRunnable(parent, layout);
            ViewCompat.postOnAnimation(layout, pendingFling);
            return true;

        } else {
            onFlingFinished(parent, layout);
            return false;
        }
    }
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (mTouchSlop < 0) {
            final ViewConfiguration pvc = ViewConfiguration.get(parent.getContext());
            mTouchSlop = pvc.getScaledTouchSlop();
        }

        // Shortcut since we're being dragged
        if (ev.getAction() == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) {
                    // If we don't have a valid id, the touch down wasn't on
                    // content.
                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final int y = (int) ev.getY(pointerIndex);
                final int yDiff = Math.abs(y - lastTouchY);
                // Crossing the slop makes this method return true, which hands the rest of the
                // gesture to onTouchEvent.
                if (yDiff > mTouchSlop) {
                    isBeingDragged = true;
                    lastTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                isBeingDragged = false;
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                // canDragView returns false in this class, so unless a subclass overrides it, no
                // pointer is recorded and the gesture is never intercepted.
                if (canDragView(child) && parent.isPointInChildBounds(child, x, y)) {
                    lastTouchY = y;
                    mActivePointerId = ev.getPointerId(0);
                    initVelocityTracker();
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }

        // The tracker exists only between a tracked down and its up or cancel, so only those
        // events feed the velocity.
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }

        return isBeingDragged;
    }
    /**
     * Integer.MIN_VALUE and MAX_VALUE put every current offset inside the range, so dy is applied
     * as the new absolute offset, not added to the old one.
     */
    public int scrollBy(CoordinatorLayout parent, V child, int dy) {
        return scrollToOffset(parent, child, dy, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
    /**
     * Turns a finger movement into a target offset: with the offset at 0 and dy 30 (finger moved
     * up 30 px), the target is -30.
     */
    protected final int scrollRelative(CoordinatorLayout parent, V child, int dy, int minOffset,
                                       int maxOffset) {
        int curOffset = getCurrentOffset();
        return scrollToOffset(parent, child, curOffset - dy, minOffset, maxOffset);
    }
    protected int getMaxOffset(V view) {
        return view.getHeight();
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (mTouchSlop < 0) {
            final ViewConfiguration vc = ViewConfiguration.get(parent.getContext());
            mTouchSlop = vc.getScaledTouchSlop();
        }

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();

                // Returning false on a down outside the child, or on a child that cannot be
                // dragged, declines the gesture here.
                if (!parent.isPointInChildBounds(child, x, y) || !canDragView(child)) {
                    return false;
                }

                lastTouchY = y;
                mActivePointerId = ev.getPointerId(0);
                initVelocityTracker();
                break;

            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1) {
                    return false;
                }

                final int y2 = (int) ev.getY(activePointerIndex);
                int dy = lastTouchY - y2;

                // The slop is taken off the first step so the view does not jump: lastTouchY 500,
                // y2 480 and slop 8 give dy 20, which is reduced to 12.
                if (!isBeingDragged && Math.abs(dy) > mTouchSlop) {
                    isBeingDragged = true;
                    if (dy > 0) {
                        dy -= mTouchSlop;
                    } else {
                        dy += mTouchSlop;
                    }
                }

                if (isBeingDragged) {
                    lastTouchY = y2;
                    // We're being dragged so scroll the view
                    scrollRelative(parent, child, dy, getMinOffset(child), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float yvel = VelocityTrackerCompat.getYVelocity(mVelocityTracker, mActivePointerId);
                    // computeCurrentVelocity(1000) gives pixels per second. The fling range runs
                    // from minus the view height to 0, matching the drag range by default.
                    fling(parent, child, -getMaxOffset(child), 0, yvel);
                }
            // ACTION_UP falls through to here without a break, so every up also clears the drag
            // state and recycles the tracker, leaving it null for the check below.
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        // Every event that gets past the switch is reported as handled.
        return true;
    }

    protected int getCurrentOffset() {
        return getTopAndBottomOffset();
    }
   protected int getMinOffset(V view){
        return -view.getHeight();
   }
    protected boolean canDragView(V view) {
        return false;
    }
    /**
     * Runs once per animation frame while the scroller is active, using the scroller and hooks of
     * the enclosing behavior instance.
     */
    class FlingRunnable implements Runnable {

        private final V targetView;
        private final CoordinatorLayout coordinatorLayout;

        FlingRunnable(CoordinatorLayout parent, V layout) {
            coordinatorLayout = parent;
            targetView = layout;
        }
        @Override
        public void run() {
            if (targetView != null && scroller != null) {
                // If the scroller isn't finished, dispatch the current offset
                if (scroller.computeScrollOffset()) {
                    scrollBy(coordinatorLayout, targetView, scroller.getCurrY());

                    ViewCompat.postOnAnimation(targetView, this);
                } else {
                    // Otherwise we're done, finish...
                    onFlingFinished(coordinatorLayout, targetView);
                }
            }
        }
    }
}
