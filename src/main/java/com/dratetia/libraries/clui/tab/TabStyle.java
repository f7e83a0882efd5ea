/*
 * Static helpers that the tab rows call on Material tabs to restyle them. They find a tab's title
 * TextView for bolding, change only the end padding of the tab's view, and provide a drawable that
 * Material sizes as the selection indicator while this class fixes its width.
 */
package com.dratetia.libraries.clui.tab;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * What {@link TabLayout} and {@link CLTabLayout} add to Material's tabs: an indicator of a fixed
 * width centred under the selected tab, the selected title in bold, and a space after each tab's
 * content.
 */
final class TabStyle {
    private TabStyle() {
    }

    /**
     * The title of a tab: its custom view when that is a TextView, else the first TextView in it.
     */
    @Nullable
    static TextView findTitle(@Nullable com.google.android.material.tabs.TabLayout.Tab tab) {
        if (tab == null) {
            return null;
        }
        // A custom view that is itself a TextView is used as is; otherwise the search starts from
        // the custom view, or from Material's own tab view when there is none.
        if (tab.getCustomView() instanceof TextView) {
            return (TextView) tab.getCustomView();
        }
        return findTextView(tab.getCustomView() != null ? tab.getCustomView() : tab.view);
    }

    @Nullable
    private static TextView findTextView(@Nullable View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // This is a depth-first search in child order, so the first TextView found wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void setBold(@Nullable com.google.android.material.tabs.TabLayout.Tab tab, boolean bold) {
        TextView title = findTitle(tab);
        if (title != null) {
            // The title's current typeface is the base, so its family is kept and only the style
            // changes.
            title.setTypeface(Typeface.create(title.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    static void setContentEnd(@Nullable com.google.android.material.tabs.TabLayout.Tab tab, int end) {
        if (tab != null && tab.view != null) {
            View view = tab.view;
            // Only the end padding changes; start, top and bottom are kept. In a right-to-left
            // layout the end is the left side.
            ViewCompat.setPaddingRelative(view, ViewCompat.getPaddingStart(view), view.getPaddingTop(),
                    end, view.getPaddingBottom());
        }
    }

    /**
     * An indicator of a fixed width centred in the bounds the tab row gives it, in the row's
     * indicator colour.
     */
    static final class FixedWidthIndicator extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int width;

        FixedWidthIndicator(int width) {
            this.width = width;
            // The indicator is black until the tab row tints it through setTint or setTintList.
            paint.setColor(Color.BLACK);
        }

        int getWidth() {
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float center = bounds.exactCenterX();
            // For example, bounds from x = 100 to x = 300 and a width of 40 give a bar from 180 to
            // 220, whatever the tab's width.
            rect.set(center - width / 2f, bounds.top, center + width / 2f, bounds.bottom);
            // A corner radius of half the height rounds the ends into a pill.
            float radius = bounds.height() / 2f;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        @Override
        public void setTintList(@Nullable ColorStateList tint) {
            if (tint != null) {
                paint.setColor(tint.getDefaultColor());
                invalidateSelf();
            }
        }

        @Override
        public void setTint(int tintColor) {
            paint.setColor(tintColor);
            invalidateSelf();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
