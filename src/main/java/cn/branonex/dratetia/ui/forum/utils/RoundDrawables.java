package cn.branonex.dratetia.ui.forum.utils;

import android.graphics.drawable.GradientDrawable;

/** Filled shapes with rounded corners for tags and badges. */
public class RoundDrawables {

    /** The colour with the same radius at every corner. */
    public static GradientDrawable create(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** The colour with the eight radii (x and y of each corner, clockwise from top left). */
    public static GradientDrawable create(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
