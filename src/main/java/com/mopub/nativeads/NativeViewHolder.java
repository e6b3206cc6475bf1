/*
 * Finds the title, text, call-to-action and image subviews of a native ad layout by the ids in a
 * ViewBinder and keeps them in public fields. create builds a new holder on each call, or returns
 * the shared EMPTY holder, whose view fields are all null, when a found view has the wrong type.
 */
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.common.VisibleForTesting;
import com.mopub.common.logging.MoPubLog;

public class NativeViewHolder {
    // Used when views cannot be found
    @VisibleForTesting
    static final NativeViewHolder EMPTY = new NativeViewHolder();

    public View rootView;

    public TextView titleView;
    public TextView textView;
    public TextView callToActionView;

    public ImageView mainImageView;
    public ImageView iconImageView;
    public ImageView privacyIconView;

    private NativeViewHolder() {
    }

    public static NativeViewHolder create(View view, ViewBinder viewBinder) {
        NativeViewHolder nativeViewHolder = new NativeViewHolder();
        nativeViewHolder.rootView = view;

        // findViewById returns null for an id that is absent, so missing views just leave fields
        // null; only a view of the wrong type triggers the fallback.
        try {
            nativeViewHolder.titleView = (TextView) view.findViewById(viewBinder.titleId);
            nativeViewHolder.textView = (TextView) view.findViewById(viewBinder.textId);
            nativeViewHolder.callToActionView = (TextView) view.findViewById(viewBinder.callToActionId);
            nativeViewHolder.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
            nativeViewHolder.iconImageView = (ImageView) view.findViewById(viewBinder.iconImageId);
            nativeViewHolder.privacyIconView = (ImageView) view.findViewById(viewBinder.privacyInformationIconImageId);
        } catch (ClassCastException exception) {
            MoPubLog.w("Could not cast from id in ViewBinder to expected View type",
                    exception);
            // Any fields already filled are discarded with the partial holder.
            return EMPTY;
        }

        return nativeViewHolder;
    }
}
