/*
 * setSelected is overridden so each call passes the new state to the single listener after the
 * view's own state is updated. That includes calls a parent makes when its selection changes, and
 * calls with an unchanged value.
 */
package com.branonex.libries.topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** An item of the composer's bar that tells its listener whenever it is selected or not. */
public class SelectRelativeLayout extends RelativeLayout {

    private OnSelectListener selectListener;

    public SelectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first, so the listener sees isSelected() already changed and the drawable
        // state refreshed.
        super.setSelected(selected);
        if (selectListener != null) {
            selectListener.onSelect(selected);
        }
    }

    public interface OnSelectListener {
        void onSelect(boolean select);
    }
}
