/*
 * Draws one of two wrapped drawables by a selected flag, falling back to the normal one when there
 * is no selected picture. Bounds, alpha and colour filter go to both pictures, so switching needs
 * no new layout, and setSelected redraws only when the flag actually changes.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A tab icon with a normal and a selected picture; {@link TabBarImageView} tells it when its tab
 * is selected.
 */
public class TabDrawable extends Drawable {

    private final Drawable normal;
    private final Drawable selected;
    private boolean isSelected;

    public TabDrawable(Drawable normal, Drawable selected) {
        this.normal = normal;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        if (this.isSelected != selected) {
            this.isSelected = selected;
            invalidateSelf();
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    private Drawable current() {
        // The selected picture wins only if it exists; either picture may be null, so each caller
        // of current() checks for null.
        return isSelected && selected != null ? selected : normal;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Both get the same bounds so the picture does not move when the selection flips.
        if (normal != null) {
            normal.setBounds(bounds);
        }
        if (selected != null) {
            selected.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size, the answer when neither picture exists.
        return current() == null ? -1 : current().getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return current() == null ? -1 : current().getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (current() != null) {
            current().draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (normal != null) {
            normal.setAlpha(alpha);
        }
        if (selected != null) {
            selected.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (normal != null) {
            normal.setColorFilter(colorFilter);
        }
        if (selected != null) {
            selected.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the wrapped pictures are.
        return PixelFormat.TRANSLUCENT;
    }
}
