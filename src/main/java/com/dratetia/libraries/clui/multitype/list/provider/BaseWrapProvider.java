/*
 * Wraps an externally supplied view in a new RelativeLayout so that it can serve as a RecyclerView
 * item, and sizes both the container and the wrapped view from fillFlags. wrapView builds the
 * container when a holder is created. addToLayout is also called by subclasses at bind time to put
 * the view back into a container. A view can have only one parent, so the view is removed from any
 * earlier parent before it is added.
 */
package com.dratetia.libraries.clui.multitype.list.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemProvider;

abstract class BaseWrapProvider<T, H extends RecyclerView.ViewHolder>
        extends ItemProvider<T, H> {

    /**
     * Margins survive the conversion only when the source params are MarginLayoutParams; otherwise
     * only width and height are carried over.
     */
    public static RelativeLayout.LayoutParams toRelativeParams(
            ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
        }
        return new RelativeLayout.LayoutParams(params);
    }

    // bit 1: 宽度填满, bit 2: 高度填满
    public final int fillFlags;

    /**
     * The default sets only bit 1, so the item fills the width and wraps its height.
     */
    public BaseWrapProvider() {
        this.fillFlags = 1;
    }

    /**
     * @param fillFlags 宽高属性设置
     */
    public BaseWrapProvider(int fillFlags) {
        this.fillFlags = fillFlags;
    }

    View wrapView(Context context, View view) {
        // detach a existed view
        if (view.getParent() != null) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        final RelativeLayout container = new RelativeLayout(context);
        // Example: fillFlags 3 gives MATCH_PARENT in both directions; fillFlags 2 gives a
        // WRAP_CONTENT width and a MATCH_PARENT height.
        final int width = (fillFlags & 1) == 1 ?
                ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        final int height = (fillFlags & 2) == 2 ?
                ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // RecyclerView.LayoutParams are used because this container becomes the item view that the
        // RecyclerView itself lays out.
        container.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        addToLayout(container, view);
        return container;
    }

    void addToLayout(RelativeLayout container, View view) {
        final RelativeLayout.LayoutParams viewLp;
        if (view.getLayoutParams() == null) {
            final int width = (fillFlags & 1) == 1 ?
                    ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            final int height = (fillFlags & 2) == 2 ?
                    ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            viewLp = new RelativeLayout.LayoutParams(width, height);
        } else {
            // Params the view already has keep their height, because the height bit is not applied
            // here; only the width is forced to MATCH_PARENT when bit 1 is set.
            if ((fillFlags & 1) == 1) {
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                viewLp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            } else {
                viewLp = toRelativeParams(view.getLayoutParams());
            }
        }

        container.addView(view, viewLp);
    }
}
