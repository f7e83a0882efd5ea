/*
 * Supplies a text-only action view for a toolbar menu item. onCreateActionView wraps a centered
 * AppCompatTextView showing the item's title inside a FrameLayout styled as an action button. The
 * static setTitle and setTitleColor later reach that text view as child 0 of the item's action
 * view, so they depend on this nesting order.
 */
package cn.branonex.dratetia.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.R;

/**
 * 文字菜单actionView提供者
 *
 */

public class ClTextMenuItemProvider extends ActionProvider {

    /**
     * Pressed and default states both map to black, so the text does not change color when
     * pressed. The empty state set must come last because ColorStateList picks the first entry
     * that matches.
     */
    private ColorStateList createTextColorStateList() {
        int[][] states = {
                {android.R.attr.state_pressed},
                {}
        };
        return new ColorStateList(states, new int[]{
                Color.BLACK,
                Color.BLACK
        });
    }

    private Drawable createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dip2px(10.0F));
        drawable.setStroke(DensityUtils.dip2px(1.0F), Color.WHITE);
        drawable.setColor(Color.TRANSPARENT);
        return drawable;
    }

    /**
     * Does nothing when the item has no action view or that view is not a ViewGroup. A first child
     * that is not a TextView would fail the cast.
     */
    public static void setTitle(MenuItem item) {
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) actionView).getChildAt(0);
            if (textView != null) {
                textView.setText(item.getTitle());
            }
        }
    }

    /**
     * Replaces the state list set at creation with a single color that also covers the pressed
     * state.
     */
    public static void setTitleColor(MenuItem item, int color) {
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) actionView).getChildAt(0);
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    public ClTextMenuItemProvider(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateActionView(MenuItem item) {
        // actionButtonStyle gives the container the standard action button look, and
        // actionMenuTextAppearance is passed as the text view's default style attribute.
        FrameLayout frameLayout = new FrameLayout(
                getContext(),
                null,
                R.attr.actionButtonStyle
        );
        TextView actionView = new AppCompatTextView(
                getContext(),
                null,
                R.attr.actionMenuTextAppearance
        );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        actionView.setLayoutParams(params);
        actionView.setText(item.getTitle());
        // Uses a 2dp base unit, so the horizontal padding is 4 × 2dp = 8dp on each side and the
        // vertical padding is 2dp.
        int padding = DensityUtils.dip2px(2.0F);
        actionView.setPadding(padding * 4, padding, padding * 4, padding);
        actionView.setTextColor(createTextColorStateList());
        frameLayout.addView(actionView);
        return frameLayout;
    }

    /**
     * Returning true reports the default action as handled by this provider.
     */
    @Override
    public boolean onPerformDefaultAction() {
        return true;
    }

    /**
     * The no-argument variant returns null; the MenuItem overload above is the one that builds the
     * view.
     */
    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        super.onPrepareSubMenu(subMenu);
    }
}
