/*
 * An ImageView that remembers the last TabDrawable it was given and forwards its own selected
 * state to it, so a tab icon can follow selection.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TabBarImageView extends ImageView {
    /**
     * Holds the last TabDrawable set; setting a drawable of another type leaves this reference
     * unchanged.
     */
    private TabDrawable tabDrawable;

    public TabBarImageView(Context context) {
        super(context);
    }

    public TabBarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabBarImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // With no TabDrawable yet, only the view's own selected state changes.
        if (tabDrawable != null) {
            tabDrawable.setSelected(selected);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof TabDrawable) {
            tabDrawable = (TabDrawable) drawable;
        }
    }
}
