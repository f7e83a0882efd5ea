package com.dratetia.libraries.clinfo.utils.ptr;

import android.content.Context;

import com.dratetia.libraries.clinfo.widget.ptr.PtrDefaultHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull-to-refresh header of the information feeds: the default loading header that also tells
 * the screen how far the list moved since the last change, so a view laid over the list (the feed's
 * video player) can move with it.
 */
public class ClInfoPtrMainHeader extends PtrDefaultHeader {

    /** Told the change of the header's offset in pixels (positive while pulling down). */
    public interface OffsetListener {
        void onOffset(int offset);
    }

    private final OffsetListener listener;

    public ClInfoPtrMainHeader(Context context, OffsetListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        super.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
        int offset = ptrIndicator.getCurrentPosY() - ptrIndicator.getLastPosY();
        if (offset != 0 && listener != null) {
            listener.onOffset(offset);
        }
    }
}
