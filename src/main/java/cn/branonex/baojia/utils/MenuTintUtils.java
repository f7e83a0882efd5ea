package cn.branonex.baojia.utils;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;

/** Colours a toolbar menu item: its icon, and the text of its action view when that is a text. */
public class MenuTintUtils {

    public static void tint(MenuItem item, int color) {
        if (item == null) {
            return;
        }
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(icon, color);
            item.setIcon(icon);
        }
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView instanceof TextView) {
            ((TextView) actionView).setTextColor(color);
        }
    }
}
