/*
 * Exposes the navigation icon and background of the toolbar field inherited from the base
 * ClToolbar. Each getter and setter here delegates straight to that inherited field.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ClToolbar extends cn.branonex.dratetia.widget.toolbar.ClToolbar {
    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getNavigationIcon() {
        return toolbar.getNavigationIcon();
    }

    public Drawable getToolbarBackground() {
        return toolbar.getBackground();
    }

    /**
     * res is a drawable or colour resource id, not a colour value; packed ARGB colours go through
     * setToolBarBackgroundColor instead.
     */
    public void setToolBarBackground(int res) {
        toolbar.setBackgroundResource(res);
    }

    public void setToolBarBackgroundColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    public void setToolBarBackgroundDrawable(Drawable background) {
        toolbar.setBackground(background);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
