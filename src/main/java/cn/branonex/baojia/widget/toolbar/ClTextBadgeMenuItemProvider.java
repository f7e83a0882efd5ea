package cn.branonex.baojia.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * A text menu item with a count badge at its top right (the compare item: how many cars wait to
 * be compared). The action view is a frame holding the title at child 0 and the badge at child 1;
 * the badge is hidden while the count is 0.
 */
public class ClTextBadgeMenuItemProvider extends ActionProvider {

    public ClTextBadgeMenuItemProvider(Context context) {
        super(context);
    }

    /** The title text of the item's action view, or null. */
    public static TextView getTitleView(MenuItem item) {
        View actionView = item == null ? null : item.getActionView();
        if (actionView instanceof ViewGroup && ((ViewGroup) actionView).getChildCount() > 0) {
            return (TextView) ((ViewGroup) actionView).getChildAt(0);
        }
        return null;
    }

    /** The badge of the item's action view, or null. */
    public static View getBadgeView(MenuItem item) {
        View actionView = item == null ? null : item.getActionView();
        if (actionView instanceof ViewGroup && ((ViewGroup) actionView).getChildCount() > 1) {
            return ((ViewGroup) actionView).getChildAt(1);
        }
        return null;
    }

    @Override
    public View onCreateActionView(MenuItem item) {
        Context context = getContext();
        FrameLayout frame = new FrameLayout(context);
        TextView title = new TextView(context);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int padding = DensityUtils.dip2px(8.0F);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setText(item.getTitle());
        frame.addView(title, titleParams);

        TextView badge = new TextView(context);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dip2px(8.0F));
        background.setColor(Color.parseColor("#FF4A4A"));
        badge.setBackground(background);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(DensityUtils.dip2px(14.0F));
        badge.setVisibility(View.GONE);
        frame.addView(badge, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(14.0F), Gravity.TOP | Gravity.END));
        return frame;
    }

    @Override
    public View onCreateActionView() {
        return null;
    }
}
