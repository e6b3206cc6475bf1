/*
 * Robolectric tests, drawn with native graphics, for the app's custom views, drawables, touch
 * behaviours, adapters and helpers. Tests build their subject on a freshly set-up activity or on
 * the application context, drive it with calls, touch events or looper time, and then check what
 * is visible or recorded. Animations, posted checks, filter results and flings only complete once
 * the main looper is advanced, so an action is usually followed by idle(). The last test uses
 * ServerTestCase's await loop to wait for a result posted back from another thread.
 */
package app.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.nativeads.NativeViewHolder;
import com.mopub.nativeads.ViewBinder;
import com.pollfish.io.BackgroundTask;
import com.weltalor.earn.money.R;
import com.weltalor.reward.Utiles.FlatButton;
import com.weltalor.reward.activity.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * Each call builds, creates, starts and resumes a new MissingActivity through setup(), so no
     * test shares an activity with another.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(com.offertoro.sdk.ui.activity.MissingActivity.class).setup().get();
    }

    /**
     * Moves the main looper's clock forward by the given time and runs everything that falls due,
     * which is how animations, delayed posts and filter results finish inside a test.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A RadiusView that records what the shadow delegate hands it: the insets as {left, top,
     * right, bottom} and the background drawable, with a fixed radius of 6 and rounding switched
     * on.
     */
    static class RoundView implements RadiusView {
        int[] insets;
        Drawable background;

        public void setInsets(int left, int top, int right, int bottom) {
            insets = new int[]{left, top, right, bottom};
        }

        public float getRadius() {
            return 6;
        }

        public boolean isRounded() {
            return true;
        }

        public void setBackgroundDrawable(Drawable drawable) {
            background = drawable;
        }
    }

    @Test
    public void theShadowDelegateLiftsAPressedViewAndPadsItsRadiusView() {
        Activity activity = screen();
        ElevationView view = new ElevationView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, 200, 100);
        RoundView round = new RoundView();
        // The factory gives the delegate a linear interpolator.
        LollipopShadowDelegate delegate = new LollipopShadowDelegate(view, round, new AnimatorCompat.Factory() {
            public Interpolator createInterpolator() {
                return new LinearInterpolator();
            }
        });
        delegate.shadowDrawable = new android.graphics.drawable.ColorDrawable(Color.WHITE);
        // Resting elevation 4 and pressed lift 12. After 300 ms of looper time the view sits at
        // elevation 4 with no translation. It rises to translationZ 12 while pressed and drops
        // back to 0 on release.
        delegate.setElevations(4, 12);
        idle(300);
        assertEquals(4f, view.getElevation(), 0.01);
        assertEquals(0f, view.getTranslationZ(), 0.01);
        view.setPressed(true);
        idle(300);
        assertEquals(12f, view.getTranslationZ(), 0.01);
        view.setPressed(false);
        idle(300);
        assertEquals(0f, view.getTranslationZ(), 0.01);

        delegate.onCompatPaddingChanged();
        // elevation 4 and no extra shadow: 4 to the sides, 1.5 times that above and below
        assertTrue(Arrays.equals(new int[]{4, 6, 4, 6}, round.insets));
        // The radius view's background is expected to come back wrapped in an InsetDrawable.
        assertTrue(round.background instanceof InsetDrawable);
        // The test expects the vertical padding for 4 and 6, with the flag set, to round up to 8.
        assertEquals(8, (int) Math.ceil(ShadowDrawable.calculateVerticalPadding(4, 6, true)));

        // A shadow around its content: faded and drawn, the content inset by the shadow.
        ShadowDrawable shadow = new ShadowDrawable();
        shadow.setWrappedDrawable(new ColorDrawable(Color.RED));
        shadow.setShadowSizes(4, 8);
        shadow.setBounds(0, 0, 100, 100);
        shadow.setAlpha(128);
        shadow.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // With shadow sizes 4 and 8 on 100 by 100 bounds, the content is expected to be inset by 8
        // at the sides and by 12, which is 1.5 times 8, at top and bottom, giving (8, 12, 92, 88).
        assertEquals(new Rect(8, 12, 92, 88), shadow.getWrappedDrawable().getBounds());
    }

    /**
     * A fling behaviour that lets every drag start and sets a flag when a fling has finished, so
     * the test can check that it ended.
     */
    static class DragBehavior extends FlingBehavior<View> {
        boolean finished;

        @Override
        protected boolean canDragView(View view) {
            return true;
        }

        @Override
        protected void onFlingFinished(CoordinatorLayout parent, View layout) {
            finished = true;
        }
    }

    /**
     * Builds a single-pointer touch at x 50 and the given y. The gesture's down time is kept apart
     * from the event time, so the tests can space moves and the up 10 ms apart.
     */
    private static MotionEvent touch(long down, long at, int action, float y) {
        return MotionEvent.obtain(down, at, action, 50, y, 0);
    }

    @Test
    public void aFlingBehaviorDragsItsChildWithinBoundsAndFlingsOn() {
        Activity activity = screen();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View child = new View(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(400, 300);
        DragBehavior behavior = new DragBehavior();
        params.setBehavior(behavior);
        parent.addView(child, params);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(parent, 400, 800);
        // Measures and lays out by hand so the 400 by 300 child has its place before any touch
        // arrives.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);

        long t = SystemClock.uptimeMillis();
        // Down at y 250, then moves to 200 and 150, is a 100-pixel drag upward. The test only
        // requires the offset to land strictly between 0 and -300, with the child's top following
        // it.
        behavior.onTouchEvent(parent, child, touch(t, t, MotionEvent.ACTION_DOWN, 250));
        behavior.onTouchEvent(parent, child, touch(t, t + 10, MotionEvent.ACTION_MOVE, 200));
        behavior.onTouchEvent(parent, child, touch(t, t + 20, MotionEvent.ACTION_MOVE, 150));
        int dragged = behavior.getTopAndBottomOffset();
        assertTrue("dragged up: " + dragged, dragged < 0 && dragged > -300);
        assertEquals(dragged, child.getTop());
        // A move to y -900 would carry the child far past its height. The offset is expected to
        // stop at -300, the negative of the child's 300-pixel height.
        behavior.onTouchEvent(parent, child, touch(t, t + 30, MotionEvent.ACTION_MOVE, -900));
        assertEquals(-300, behavior.getTopAndBottomOffset());

        // Starting again from -100, three quick upward events 10 ms apart end in an up. After 3 s
        // of looper time the fling is expected to have carried the offset to -300 and called
        // onFlingFinished.
        behavior.setTopAndBottomOffset(-100);
        t = SystemClock.uptimeMillis();
        behavior.onTouchEvent(parent, child, touch(t, t, MotionEvent.ACTION_DOWN, 150));
        behavior.onTouchEvent(parent, child, touch(t, t + 10, MotionEvent.ACTION_MOVE, 140));
        behavior.onTouchEvent(parent, child, touch(t, t + 20, MotionEvent.ACTION_MOVE, 100));
        behavior.onTouchEvent(parent, child, touch(t, t + 30, MotionEvent.ACTION_UP, 60));
        idle(3000);
        assertEquals(-300, behavior.getTopAndBottomOffset());
        assertTrue(behavior.finished);
    }

    @Test
    public void theVisibilityTrackerReportsViewsOnEachSideOfItsThreshold() {
        Activity activity = screen();
        FrameLayout root = activity.findViewById(android.R.id.content);
        View shown = new View(activity);
        View hidden = new View(activity);
        // The second view is GONE, so it should be reported as invisible even though it has the
        // same size as the first.
        hidden.setVisibility(View.GONE);
        root.addView(shown, 100, 100);
        root.addView(hidden, 100, 100);
        // A measure spec of 0 is UNSPECIFIED in both directions; the layout then fixes the root at
        // 480 by 800.
        root.measure(0, 0);
        root.layout(0, 0, 480, 800);
        final List<View> visible = new ArrayList<>();
        final List<View> invisible = new ArrayList<>();
        VisibilityTracker tracker = new VisibilityTracker(activity);
        tracker.setVisibilityListener(new VisibilityTracker.VisibilityListener() {
            public void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
                visible.addAll(visibleViews);
                invisible.addAll(invisibleViews);
            }
        });
        // Both views are tracked with threshold 50. After 200 ms of looper time the listener
        // should have received the shown view as visible and the GONE view as invisible.
        tracker.addView(shown, 50);
        tracker.addView(hidden, 50);
        idle(200);
        assertEquals(Arrays.asList(shown), visible);
        assertEquals(Arrays.asList(hidden), invisible);
    }

    @Test
    public void theLoadingOverlayCoversTheScreenAndRemovesItself() {
        Activity activity = screen();
        View field = activity.findViewById(R.id.missing_send);
        LoadingOverlay overlay = new LoadingOverlay(activity);
        // The overlay is attached through a view on the screen and becomes a child of that view's
        // root view. dismiss() detaches it and hides it with GONE.
        assertTrue(overlay.attachTo(field));
        assertSame(field.getRootView(), overlay.getParent());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.dismiss();
        assertNull(overlay.getParent());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aNativeViewHolderFindsTheBindersViews() {
        Activity activity = screen();
        // The offer item layout is inflated without a parent, so the holder reads a detached view
        // tree.
        View ad = activity.getLayoutInflater().inflate(R.layout.ot_item_offer, null);
        ViewBinder binder = new ViewBinder.Builder(R.layout.ot_item_offer).titleId(R.id.name).textId(R.id.description)
                .callToActionId(R.id.amount).iconImageId(R.id.image).build();
        // The binder maps title, text, call-to-action and icon to ids in that layout. The holder's
        // views are expected to be the very views findViewById returns.
        NativeViewHolder holder = NativeViewHolder.create(ad, binder);
        assertSame(ad.findViewById(R.id.name), holder.titleView);
        assertSame(ad.findViewById(R.id.image), holder.iconImageView);
        // Pointing the title id at the image view is expected to give a holder whose rootView is
        // null.
        ViewBinder wrongType = new ViewBinder.Builder(R.layout.ot_item_offer).titleId(R.id.image).build();
        assertNull(NativeViewHolder.create(ad, wrongType).rootView);
    }

    @Test
    public void theFlatButtonSinksWhilePressedAndReadsItsColourAttribute() {
        Activity activity = screen();
        // The attribute set carries the colour as a hex string and the shadow height as 6px. The
        // button is expected to read these back as 0xFF1565C0 and 6.
        FlatButton button = new FlatButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonColor, "#FF1565C0").addAttribute(R.attr.shadowHeight, "6px").build());
        assertEquals(0xFF1565C0, button.getButtonColor());
        assertEquals(6, button.getShadowHeight());
        button.refresh();
        // refresh() is expected to build a background of two layers.
        assertEquals(2, ((LayerDrawable) button.getBackground()).getNumberOfLayers());
        int bottom = button.getPaddingBottom();
        Drawable normal = button.getBackground();
        long t = SystemClock.uptimeMillis();
        // onTouch is called directly. A down should lower the bottom padding by the 6-pixel shadow
        // height and swap in another background. The up should restore the padding and put back
        // the very same drawable instance.
        button.onTouch(button, touch(t, t, MotionEvent.ACTION_DOWN, 5));
        assertEquals(bottom - 6, button.getPaddingBottom());
        assertNotEquals(normal, button.getBackground());
        button.onTouch(button, touch(t, t + 5, MotionEvent.ACTION_UP, 5));
        assertEquals(bottom, button.getPaddingBottom());
        assertSame(normal, button.getBackground());
    }

    @Test
    public void theLetterAvatarDrawsItsLetterOnItsColour() {
        // A red rounded rectangle with radius 10 holding the letter A, drawn into a 100 by 100
        // bitmap. The top edge at (50, 5) should be red and some pixel on the middle row between x
        // 20 and 79 should be white. The corner pixel (0, 0) should be fully transparent.
        Drawable avatar = LetterAvatarBuilder.builder().buildRoundRect("A", Color.RED, 10);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        avatar.setBounds(0, 0, 100, 100);
        avatar.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(50, 5));
        boolean letter = false;
        for (int x = 20; x < 80; x++) {
            letter |= bitmap.getPixel(x, 50) == Color.WHITE;
        }
        assertTrue("white letter pixels across the middle", letter);
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
    }

    @Test
    public void anAttachedImageReportsItsClick() {
        // A one-element array lets the anonymous listener store the view it receives.
        final AttachedImageView[] clicked = new AttachedImageView[1];
        AttachedImageView image = new AttachedImageView(RuntimeEnvironment.getApplication(), "/sdcard/shot.png",
                new AttachedImageView.OnImageClickListener() {
                    public void onImageClicked(AttachedImageView view) {
                        clicked[0] = view;
                    }
                });
        // performClick should reach the listener with this view, whose picture path is the one
        // given to the constructor.
        image.performClick();
        assertEquals("/sdcard/shot.png", clicked[0].getPicturePath());
        assertTrue(image.getImageView() instanceof ImageView);
    }

    @Test
    public void theFilterableAdapterKeepsItemsWithAWordStartingWithTheText() {
        // Only getView is supplied here; the filtering comes from FilterableListAdapter itself.
        FilterableListAdapter<String> adapter = new FilterableListAdapter<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new TextView(RuntimeEnvironment.getApplication());
            }
        };
        adapter.addAll(Arrays.asList("Puzzle Quest", "Racer", "Super Puzzle", "Quiz"));
        // For "puz", the kept items are expected to be Puzzle Quest and Super Puzzle, in their
        // original order, because each has a word starting with the text regardless of case; Racer
        // and Quiz have no such word. An empty text should bring back all four. Each filter is
        // followed by idle() so its result reaches the adapter.
        adapter.getFilter().filter("puz");
        idle(100);
        assertEquals(2, adapter.getCount());
        assertEquals("Super Puzzle", adapter.getItem(1));
        adapter.getFilter().filter("");
        idle(100);
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void aBackgroundTaskWorksOffTheMainThreadAndPostsItsResult() {
        final Thread main = Thread.currentThread();
        // result[0] records whether doInBackground ran on a thread other than the test's own, and
        // result[1] holds the value posted back.
        final Object[] result = new Object[2];
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                result[0] = Thread.currentThread() != main;
                return params[0] + "!";
            }

            @Override
            public void onPostExecute(Object value) {
                result[1] = value;
            }
        }.execute("done");
        // await() idles the main looper in 10 ms steps until the posted result arrives, and fails
        // if it never does.
        com.weltalor.reward.ServerTestCase.await(() -> result[1] != null);
        assertEquals(true, result[0]);
        assertEquals("done!", result[1]);
    }
}
