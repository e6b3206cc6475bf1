/*
 * Dims a view's whole window with a semi-transparent black layer and a centred indeterminate
 * spinner. attachTo makes it visible and adds it to the root view group of the given view, and
 * dismiss removes it from its parent and hides it again.
 */
package app.example;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mopub.common.Preconditions;
import com.mopub.common.util.Dips;
import com.mopub.common.util.Views;

public class LoadingOverlay extends ViewGroup {

    private final ProgressBar mProgressBar;

    private int spinnerSize;

    public LoadingOverlay(Context context) {
        super(context);

        LinearLayout.LayoutParams lparams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        lparams.gravity = Gravity.CENTER;

        this.setLayoutParams(lparams);
        this.setVisibility(View.GONE);
        this.setBackgroundColor(Color.BLACK);
        // Alpha 180 of 255 leaves the content underneath faintly visible.
        this.getBackground().setAlpha(180);

        mProgressBar = new ProgressBar(context);

        // Used as a half-width, so the spinner occupies a 50dp square.
        spinnerSize = Dips.asIntPixels(25f, getContext());
        mProgressBar.setIndeterminate(true);

        addView(mProgressBar);
    }

    public boolean dismiss() {
        Views.removeFromParent(this);
        this.setVisibility(View.GONE);
        return true;
    }

    public boolean attachTo(View view) {
        Preconditions.checkNotNull(view);

        View root = view.getRootView();
        // A root that is not a ViewGroup cannot hold the overlay, so it stays hidden and false is
        // returned.
        if (root == null || !(root instanceof ViewGroup)) {
            return false;
        }

        ViewGroup rootGroup = (ViewGroup)root;

        this.setVisibility(View.VISIBLE);
        this.setMeasuredDimension(root.getWidth(), root.getHeight());
        rootGroup.addView(this);
        forceLayout();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int cx = (l + r) / 2;
            int cy = (t + b) / 2;

            // Centres the spinner only when bounds change; for bounds 0,0,1080,1920 the centre is
            // 540,960 and the spinner spans 540 plus or minus spinnerSize on each axis.
            mProgressBar.layout(cx - spinnerSize, cy - spinnerSize, cx + spinnerSize, cy + spinnerSize);
        }
    }
}
