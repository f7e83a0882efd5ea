/*
 * Action provider that shows a menu item as centred text inside a FrameLayout styled as an action
 * button, blue normally and light grey while pressed. The static helpers update the title or
 * colour of the first child of an item's action view.
 */
package cn.branonex.baojia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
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

import cn.branonex.baojia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

public class ClTextMenuItemProvider extends ActionProvider {

    public ClTextMenuItemProvider(Context context) {
        super(context);
    }

    /**
     * Rounded outline with 10dp corners, a 1dp white stroke and a transparent fill.
     */
    private Drawable createBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(DensityUtils.dp2px(10));
        shape.setStroke(DensityUtils.dp2px(1), 0xffffffff);
        shape.setColor(0x00000000);
        return shape;
    }


    private ColorStateList createTextColorStateList() {
        // The first state set that matches wins, so the pressed state is listed before the empty
        // catch-all that supplies the default blue.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{} // default
        };

        int[] colors = new int[]{
                0xffdddddd,
                0xff17b0ff
        };

        return new ColorStateList(states, colors);
    }


    public static void setTitle(MenuItem item) {
        View view = MenuItemCompat.getActionView(item);
        if (view != null && view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // The cast assumes the layout that onCreateActionView builds, with the text as child
            // 0.
            TextView textView = (TextView) vg.getChildAt(0);
            if (textView != null) {
                textView.setText(item.getTitle());
            }
        }
    }

    /**
     * Replaces the colour state list with a single colour, so pressed feedback is lost.
     */
    public static void setTitleColor(MenuItem item, int color) {
        View view = MenuItemCompat.getActionView(item);
        if (view != null && view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            TextView textView = (TextView) vg.getChildAt(0);
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateActionView(MenuItem forItem) {
        FrameLayout layoutParent = new FrameLayout(getContext(), null, R.attr.actionButtonStyle);
        AppCompatTextView textView = new AppCompatTextView(getContext(), null, R.attr.actionMenuTextAppearance);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setText(forItem.getTitle());
        // Vertical padding is 2dp and horizontal padding is four times that, 8dp, e.g. 6px and
        // 24px on a 3x screen.
        int paddingV = DensityUtils.dp2px(2);
        int paddingH = paddingV * 4;
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        textView.setTextColor(createTextColorStateList());
        layoutParent.addView(textView);
        return layoutParent;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        super.onPrepareSubMenu(subMenu);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean onPerformDefaultAction() {
        return true;
    }
}
