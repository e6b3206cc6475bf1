/*
 * Tracks views and repeatedly reports to one listener which of them are visible enough and which
 * are not. A pre-draw listener on the root view tree observer calls scheduleCheck, which posts a
 * VisibilityCheckTask 100 ms later; the scheduled flag merges draws in between so only one check
 * is pending at a time. Each check classifies every tracked view with VisibilityChecker against
 * its two thresholds and passes both lists to the listener. Entries not re-tracked within the last
 * 50 track calls are purged on every fiftieth call.
 */
package app.example;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mopub.common.VisibleForTesting;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.util.Views;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VisibilityTracker {
    /**
     * The public constructor uses a WeakHashMap, so views that are garbage-collected drop out
     * without an explicit removeView.
     */
    private final Map<View, TrackedView> trackedViews;
    private final VisibilityChecker visibilityChecker;
    private final Handler handler;
    private final VisibilityCheckTask checkRunnable;
    @VisibleForTesting
    final ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Scratch list so removeOldViews collects keys first and removes them after, since removing
     * from the map inside its entrySet loop would throw ConcurrentModificationException.
     */
    private final ArrayList<View> removedViews;
    private VisibilityListener listener;
    /**
     * True while a check is posted and has not yet run.
     */
    private boolean scheduled;
    /**
     * Counts track calls and supplies each entry's sequence number.
     */
    private long trackCount = 0;
    @VisibleForTesting
    WeakReference<ViewTreeObserver> viewTreeObserverRef;

    public VisibilityTracker(final Context context) {
        this(context, new WeakHashMap<View, TrackedView>(10), new VisibilityChecker(), new Handler());
    }

    @VisibleForTesting
    VisibilityTracker(
            final Context context,
            final Map<View, TrackedView> trackedViews,
            final VisibilityChecker internalVisibilityChecker,
            final Handler handler) {
        this.trackedViews = trackedViews;
        this.visibilityChecker = internalVisibilityChecker;
        this.handler = handler;

        checkRunnable = new VisibilityCheckTask();

        removedViews = new ArrayList<View>(50);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scheduleCheck();
                return true;
            }
        };

        // Starting with an empty reference makes attachTreeObserver look up the topmost view from
        // the context alone.
        viewTreeObserverRef = new WeakReference<ViewTreeObserver>(null);
        attachTreeObserver(context, null);
    }

    /**
     * For every 50 {@link #track} calls, remove outdated views. A TrackedView is considered outdated
     * if it wasn't updated since the last round of purging.
     *
     * @param minimumTrackedViewSequenceNumber Views with a lower sequence number are purged.
     */
    private void removeOldViews(final long minimumTrackedViewSequenceNumber) {
        for (final Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
            if (entry.getValue().sequenceNumber < minimumTrackedViewSequenceNumber) {
                removedViews.add(entry.getKey());
            }
        }

        for (final View view : removedViews) {
            removeView(view);
        }

        removedViews.clear();
    }

    private void attachTreeObserver(final Context context, final View rootView) {
        final ViewTreeObserver viewTreeObserver = this.viewTreeObserverRef.get();
        // Only attaches when no observer is held or the held one is no longer alive, so repeated
        // track calls do not add the pre-draw listener twice to the same observer.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            final View view = Views.getTopmostView(context, rootView);
            if (view == null) {
                MoPubLog.d("Unable to set Visibility Tracker due to no available root view.");
                return;
            }
            ViewTreeObserver newViewTreeObserver = view.getViewTreeObserver();
            if (!newViewTreeObserver.isAlive()) {
                MoPubLog.w("Visibility Tracker was unable to track views because the root view tree " +
                        "observer was not alive");
                return;
            }

            // Held weakly so the tracker does not keep the view tree alive.
            this.viewTreeObserverRef = new WeakReference<ViewTreeObserver>(newViewTreeObserver);
            newViewTreeObserver.addOnPreDrawListener(preDrawListener);
        }
    }

    void scheduleCheck() {
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(checkRunnable, 100);
        }
    }

    /**
     * Set the listener to receive visibility notifications.
     *
     * @param listener the listener to notify.
     */
    public void setVisibilityListener(final VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * The view counts as visible at minimumVisiblePercent and as invisible only below the smaller
     * of both values, so in between it appears in neither list; with 50 and 10, a view at 30% is
     * reported in neither.
     */
    public void track(final View rootView, final View trackedView,
                      final int minimumVisiblePercent,
                      final int minimumVisiblePercentMaintainTime) {
        attachTreeObserver(trackedView.getContext(), trackedView);

        TrackedView entry = trackedViews.get(trackedView);
        // Only a new entry forces an immediate check; re-tracking an existing view just updates
        // its thresholds and sequence number.
        if (entry == null) {
            entry = new TrackedView();
            trackedViews.put(trackedView, entry);
            scheduleCheck();
        }

        final int minVisiblePercent = Math.min(minimumVisiblePercentMaintainTime, minimumVisiblePercent);

        entry.rootView = rootView;
        entry.impressionPercent = minimumVisiblePercent;
        entry.minPercent = minVisiblePercent;
        entry.sequenceNumber = trackCount;
        trackCount++;

        // Example: on the 100th call trackCount becomes 100 and entries with sequence below 50 are
        // removed, that is, views not tracked during calls 50 to 99.
        if (trackCount % 50 == 0) {
            removeOldViews(trackCount - 50);
        }
    }

    public void addView(final View trackedView, final int minPercentageViewed) {
        trackView(trackedView, trackedView, minPercentageViewed);
    }

    void trackView(final View rootView, final View trackedView,
                   final int minPercentageViewed) {
        track(rootView, trackedView, minPercentageViewed, minPercentageViewed);
    }

    public void clear() {
        trackedViews.clear();
        handler.removeMessages(0);
        // Reset so that a later draw or track call can post a new check.
        scheduled = false;
    }

    public void destroy() {
        clear();

        final ViewTreeObserver viewTreeObserver = this.viewTreeObserverRef.get();
        // Only a live observer accepts listener removal; the reference is cleared either way so a
        // later attach finds a new one.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener);
        }

        this.viewTreeObserverRef.clear();

        listener = null;
    }

    public void removeView(final View view) { trackedViews.remove(view); }

    static class TrackedView {
        View rootView;
        int impressionPercent;
        int minPercent;
        long sequenceNumber;
    }

    public static class VisibilityChecker {
        private final Rect visibleRect = new Rect();

        /**
         * Return true if the visible bounds of the view are at least
         * {@code minPercentageViewed} of the current view's total bounds.
         */
        public boolean isViewVisible(final View rootView, final View view, final int minPercentageViewed) {

            // Also fails when the root view has no parent, meaning it is detached from the window.
            if (view == null || view.getVisibility() != View.VISIBLE || rootView.getParent() == null) {
                return false;
            }

            if (!view.getGlobalVisibleRect(visibleRect)) {
                return false;
            }

            // Areas are computed as long so that large width-by-height products cannot overflow
            // int.
            final long visibleViewArea = (long) visibleRect.height() * visibleRect.width();
            final long totalViewArea = (long) view.getHeight() * view.getWidth();

            if (totalViewArea <= 0) {
                return false;
            }

            // Cross-multiplying avoids division; a 100x100 view with a 60x100 visible part gives
            // 600000 >= 50*10000, so it passes a 50% threshold.
            if (100 * visibleViewArea >= minPercentageViewed * totalViewArea) {
                return true;
            }

            return false;
        }

        public boolean hasElapsed(final long startTime, final int minimumTimeMs) {
            // startTime must come from uptimeMillis too, a clock that does not advance during deep
            // sleep.
            return SystemClock.uptimeMillis() - startTime >= minimumTimeMs;
        }
    }

    class VisibilityCheckTask implements Runnable {
        private final ArrayList<View> invisibleViews = new ArrayList<View>();
        private final ArrayList<View> visibleViews = new ArrayList<View>();

        @Override
        public void run() {
            // Cleared first so that draws during or after this run can schedule the next check.
            scheduled = false;
            for (final Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
                final View view = entry.getKey();
                final int minScreenPercent = entry.getValue().impressionPercent; //显示百分比
                // Despite its name, this holds the lower percentage threshold set by track, not a
                // time.
                int minStartShowMillis = entry.getValue().minPercent;
                final View rootView = entry.getValue().rootView; //根节点
                if (visibilityChecker.isViewVisible(rootView, view, minScreenPercent)) { //所有看见的View集合
                    visibleViews.add(view);
                } else if (!visibilityChecker.isViewVisible(rootView, view, minStartShowMillis)) { //所有没看见的View集合
                    invisibleViews.add(view);
                }
            }

            if (listener != null) {
                // Both lists are reused and cleared right after this call, so a listener must copy
                // them to keep them.
                listener.onVisibilityChanged(visibleViews, invisibleViews); //这里的判断是View的最新状态,
                        // 不是哪个View发生改变
            }

            visibleViews.clear();
            invisibleViews.clear();
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(final List<View> visibleViews,
                                 final List<View> invisibleViews);
    }
}
