/*
 * Shows a menu item's title as a text view centred in a frame styled as an action button. The text
 * is white, and light grey while pressed. The two static helpers take the first child of the
 * item's action view as that text view, and change its text or colour after the item has changed.
 */
package cn.branonex.dratetia.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * Text Item for ActionBar MenuItem
 */
public class ClTextMenuItemProivder extends ActionProvider {

	public ClTextMenuItemProivder(Context context) {
		super(context);
	}

	@Override
	public View onCreateActionView() {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateActionView(MenuItem forItem) {
		// The frame gets the theme's action button style, and the text view gets the action menu
		// text appearance. Both are passed as default style attributes.
		FrameLayout actionViewContainer = new FrameLayout(getContext(), null,
				R.attr.actionButtonStyle);

		AppCompatTextView titleView = new AppCompatTextView(getContext(), null,
				R.attr.actionMenuTextAppearance);

		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleView.setLayoutParams(titleParams);
		titleView.setText(forItem.getTitle());
		// dp2 is 2dp in pixels. At a density of 2.0 it is 4, which gives 16px of padding at the
		// sides and 4px above and below.
		int dp2 = DensityUtils.dip2px(getContext(), 2.0F);
		titleView.setPadding(dp2 * 4, dp2, dp2 * 4, dp2);
		titleView.setTextColor(createTextColorStateList());
		actionViewContainer.addView(titleView);

		return actionViewContainer;
	}

	@Override
	public boolean onPerformDefaultAction() {
		// Returning true reports the tap as handled by this provider.
		return true;
	}

	private ColorStateList createTextColorStateList() {
		int[] colors = { 0xffdddddd, 0xffffffff };
		// ColorStateList uses the first state set that matches. The empty set matches every state,
		// so it must stay last, or the pressed grey would never show.
		int[][] states = { { android.R.attr.state_pressed }, {} };
		return new ColorStateList(states, colors);
	}

	private Drawable createBackground() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(DensityUtils.dip2px(getContext(), 10.0F));
		gradientDrawable.setStroke(DensityUtils.dip2px(getContext(), 1.0F),
				0xffffffff);
		gradientDrawable.setColor(Color.TRANSPARENT);
		return gradientDrawable;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		super.onPrepareSubMenu(subMenu);
	}

	/**
	 * The text is read back from the item, so the caller must set the item's title first.
	 * ClToolbar.setMenuItemTitle does this before it calls here.
	 */
	public static void setTitle(MenuItem item) {
		View actionView = MenuItemCompat.getActionView(item);
		if (actionView != null && actionView instanceof ViewGroup) {
			TextView view = (TextView) ((ViewGroup) actionView).getChildAt(0);
			if (view != null) {
				view.setText(item.getTitle());
			}
		}
	}
	
	/**
	 * This changes only the view, not the item. A new action view gets the default white and
	 * pressed-grey colours again.
	 */
	public static void setTitleColor(MenuItem item, int color) {
		View actionView = MenuItemCompat.getActionView(item);
		if (actionView != null && actionView instanceof ViewGroup) {
			TextView view = (TextView) ((ViewGroup) actionView).getChildAt(0);
			if (view != null) {
				view.setTextColor(color);
			}
		}
	}
}
