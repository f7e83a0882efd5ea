package cn.branonex.dratetia.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.widget.text.ForumTextView;

/**
 * FrameLayout wrapping a Toolbar, with status bar padding and helpers for
 * a custom title view and text menu items.
 */
public class ClToolbar extends FrameLayout {

	protected Toolbar toolbar;
	private ForumTextView titleView;
	private int backgroundRes;
	private int titleColor;
	private View divider;

	public ClToolbar(Context context) {
		super(context);
		init();
	}

	public ClToolbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// backgroundRes must be read before init(), which uses it. The one-argument constructor
		// skips this step, so it never gets a background.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ClToolbar, defStyle, 0);
		// Index 0 is the first ClToolbar attribute; 0 means it was not given.
		backgroundRes = a.getResourceId(0, 0);
		a.recycle();
		init();
	}

	/** The title colour that reads on a bar's background: white on a dark colour or a picture, else dark. */
	public static int titleColorOn(Drawable background) {
		if (!(background instanceof ColorDrawable)) {
			return background == null ? 0xFF333333 : Color.WHITE;
		}
		int c = ((ColorDrawable) background).getColor();
		return Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000 ? Color.WHITE : 0xFF333333;
	}

	@SuppressLint("NewApi")
	private void init() {
		// In the layout editor no inner Toolbar is created, so toolbar stays null and the methods
		// that use it will throw.
		if (isInEditMode()) {
			return;
		}
		toolbar = new Toolbar(getContext());
		// White reads on the background a layout gives (clToolbarBackground, or a dark colour as the
		// bar's own background); without one, or on a light colour, the title is dark.
		titleColor = backgroundRes > 0 ? Color.WHITE : titleColorOn(getBackground());
		toolbar.setTitleTextColor(titleColor);

		int sdk = Build.VERSION.SDK_INT;

		if (backgroundRes > 0) {
			Drawable cheshDrawable = ContextCompat.getDrawable(
					getContext(), backgroundRes);
			if (cheshDrawable != null) {
				if (cheshDrawable instanceof BitmapDrawable) {
					BitmapDrawable drawable = (BitmapDrawable) cheshDrawable;
					drawable.setDither(true);
					drawable.setFilterBitmap(true);
					drawable.setGravity(0xFF);
				}

				// setBackground exists only from API 16; older releases need
				// setBackgroundDrawable.
				if (sdk < 16) {
					toolbar.setBackgroundDrawable(cheshDrawable);
				} else {
					toolbar.setBackground(cheshDrawable);
				}
			}
		}

		// Below API 16 this stays 0, so no padding or height change is applied.
		int statusBarHeight = 0;
		if (sdk >= 16) {
			int resourceId = getContext()
					.getResources()
					.getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		applyStatusBarPadding(statusBarHeight);
		addView(toolbar);
	}

	/**
	 * Moves the toolbar content below the status bar. For example, an item height of 144 px and a
	 * status bar of 72 px give a 216 px tall toolbar with 72 px added to its top padding. This
	 * container's own padding is copied onto the toolbar.
	 */
	private void applyStatusBarPadding(int statusBarHeight) {
		if (statusBarHeight > 0) {
			toolbar.setPadding(getPaddingLeft(), getPaddingTop()
					+ statusBarHeight, getPaddingRight(), getPaddingBottom());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelSize(
									R.dimen.navigation_bar_item_height)
							+ statusBarHeight);
			toolbar.setLayoutParams(params);
		}
	}

	/**
	 * Sets the text of the custom title view, inflating it and adding it to
	 * the toolbar if needed. Returns null for an empty title.
	 */
	public TextView setCustomTitle(String title) {
		TextView tv = null;
		// An empty title returns null and leaves any existing title view unchanged.
		if (TextUtils.isEmpty(title)) {
			return tv;
		}
		// The title view is inflated once and reused. It is added only while it has no parent, so
		// repeated calls never add it twice.
		if (titleView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			titleView = (ForumTextView) inflater.inflate(
					R.layout.widget_toolbar_title_view, toolbar, false);
			titleView.setTextColor(titleColor);
		}
		titleView.setText(title);
		if (titleView != null && titleView.getParent() == null) {
			toolbar.addView(titleView);
		}
		return titleView;
	}

	public TextView setCustomTitleWithClick(String title,
			OnClickListener onClickListener) {
		// If the title is empty and no title view exists yet, the listener is dropped and null is
		// returned.
		setCustomTitle(title);
		if (onClickListener != null && titleView != null) {
			titleView.setOnClickListener(onClickListener);
		}
		return titleView;
	}

	/**
	 * 给Titleview设置drawable
	 */
	public TextView setTitleDrawables(int left, int top, int right, int bottom,
			int drawPadding) {
		// The arguments are drawable resource ids, with 0 for none. This creates and attaches the
		// title view even when it has no text.
		if (titleView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			titleView = (ForumTextView) inflater.inflate(
					R.layout.widget_toolbar_title_view, toolbar, false);
			titleView.setTextColor(titleColor);
		}
		titleView.setCompoundDrawablePadding(drawPadding);
		titleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
				bottom);
		if (titleView != null && titleView.getParent() == null) {
			toolbar.addView(titleView);
		}
		return titleView;
	}

	public void setMenuItemVisible(int id, boolean visible) {
		MenuItem item = toolbar.getMenu().findItem(id);
		if (item != null) {
			item.setVisible(visible);
		}
	}

	/**
	 * A badge on a menu item (a pending draft, say): a dot after the item's title while visible.
	 */
	public void setMenuBadgeVisible(int id, boolean visible) {
		MenuItem item = toolbar.getMenu().findItem(id);
		if (item == null || item.getTitle() == null) {
			return;
		}
		String title = item.getTitle().toString();
		boolean shown = title.endsWith(" \u2022");
		if (visible && !shown) {
			setMenuItemTitle(item, title + " \u2022");
		} else if (!visible && shown) {
			setMenuItemTitle(item, title.substring(0, title.length() - 2));
		}
	}

	/**
	 * The id must be in the menu, because the item found here is used without a null check.
	 */
	public void setMenuItemTitleById(int id, CharSequence title) {
		MenuItem item = toolbar.getMenu().findItem(id);
		setMenuItemTitle(item, title);
	}

	/**
	 * The text provider's view copied the title when it was created, so that view has to be
	 * refreshed after setTitle.
	 */
	public void setMenuItemTitle(MenuItem item, CharSequence title) {
		item.setTitle(title);
		ActionProvider provider = MenuItemCompat.getActionProvider(item);
		if (provider != null && provider instanceof ClTextMenuItemProivder) {
			ClTextMenuItemProivder.setTitle(item);
		}
	}
	
	public void setMenuItemTitleColor(MenuItem item, int color) {
		ActionProvider provider = MenuItemCompat.getActionProvider(item);
		if (provider != null && provider instanceof ClTextMenuItemProivder) {
			ClTextMenuItemProivder.setTitleColor(item, color);
		}
	}

	public MenuItem addMenuItem(int groupId, int itemId, int order,
			CharSequence title) {
		// The action view comes from the provider, so the provider must be set before
		// getActionView. Clicks land on that view, which is why the listener is attached there.
		MenuItem item = toolbar.getMenu().add(groupId, itemId, order, title);
		MenuItemCompat.setActionProvider(item, new ClTextMenuItemProivder(
				getContext()));
		MenuItemCompat.getActionView(item).setOnClickListener(
				new MenuItemClickListener(this, item));
		MenuItemCompat.setShowAsAction(item,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return item;
	}

	public void addToolbarView(View view) {
		if (view != null) {
			toolbar.addView(view);
		}
	}

	public void removeToolbarView(View view) {
		if (view != null) {
			toolbar.removeView(view);
		}
	}

	public void inflateMenu(int id) {
		toolbar.inflateMenu(id);

		// Only items backed by ClTextMenuItemProivder get a listener on their action view. Other
		// items rely on setOnMenuItemClickListener.
		int size = toolbar.getMenu().size();
		for (int i = 0; i < size; i++) {
			MenuItem item = toolbar.getMenu().getItem(i);
			ActionProvider provider = MenuItemCompat.getActionProvider(item);
			if (provider != null && provider instanceof ClTextMenuItemProivder) {
				MenuItemCompat.getActionView(item).setOnClickListener(
						new MenuActionClickListener(this, item));
			}
		}
	}

	/**
	 * Sets the centred title; unlike setCustomTitle, an empty title clears the text.
	 */
	public void setMiddleTitle(CharSequence title) {
		middleTitleView().setText(title);
	}

	/** Limits the centred title to the given number of lines. */
	public void setTitleMaxLine(int lines) {
		middleTitleView().setMaxLines(lines);
	}

	public void setMiddleTitleTextColor(int color) {
		middleTitleView().setTextColor(color);
	}

	private TextView middleTitleView() {
		if (titleView == null) {
			titleView = (ForumTextView) LayoutInflater.from(getContext()).inflate(
					R.layout.widget_toolbar_title_view, toolbar, false);
			titleView.setTextColor(titleColor);
		}
		if (titleView.getParent() == null) {
			toolbar.addView(titleView);
		}
		return titleView;
	}

	public void addCustomView(View view) {
		addToolbarView(view);
	}

	public void addCustomView(View view, int gravity) {
		toolbar.addView(view, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, gravity));
	}

	/**
	 * The older title bar's button: a text button (or the given layout) at the side given, told to
	 * listener; the text button is returned for its label.
	 */
	public TextView addButton(cn.branonex.dratetia.widget.TitleLayout.Position position, Integer layoutId,
			View.OnClickListener listener) {
		View button = layoutId == null ? new TextView(getContext())
				: LayoutInflater.from(getContext()).inflate(layoutId, toolbar, false);
		button.setOnClickListener(listener);
		if (position == cn.branonex.dratetia.widget.TitleLayout.Position.HORIZONTAL_RIGHT) {
			((android.widget.LinearLayout) getRightView()).addView(button);
		} else {
		addCustomView(button, position == cn.branonex.dratetia.widget.TitleLayout.Position.HORIZONTAL_LEFT ? Gravity.START
				: position == cn.branonex.dratetia.widget.TitleLayout.Position.HORIZONTAL_CENTER ? Gravity.CENTER : Gravity.END);
		}
		return button instanceof TextView ? (TextView) button : null;
	}

	private android.widget.LinearLayout rightBox;

	/** The older title bar's right slot: the buttons added at the right sit in it, so hiding it hides them all. */
	public View getRightView() {
		if (rightBox == null) {
			rightBox = new android.widget.LinearLayout(getContext());
			addCustomView(rightBox, Gravity.END);
		}
		return rightBox;
	}

	/** The older title bar's form: the given layout at the side given, a tap on it told to listener. */
	public View addCustomView(cn.branonex.dratetia.widget.TitleLayout.HorizontalPosition position, int layoutId,
			View.OnClickListener listener) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, toolbar, false);
		view.setOnClickListener(listener);
		place(position, view);
		return view;
	}

	/** The older title bar's icon button at the side given; its icon is set on the returned button. */
	public android.widget.ImageButton addImageButton(cn.branonex.dratetia.widget.TitleLayout.HorizontalPosition position,
			cn.branonex.dratetia.widget.TitleLayout.ButtonStyle style, View.OnClickListener listener) {
		android.widget.ImageButton button = new android.widget.ImageButton(getContext());
		button.setBackground(null);
		button.setOnClickListener(listener);
		place(position, button);
		return button;
	}

	/** The older title bar's icon at the side given; its icon and click are set on the returned view. */
	public android.widget.ImageView addImageView(cn.branonex.dratetia.widget.TitleLayout.HorizontalPosition position,
			cn.branonex.dratetia.widget.TitleLayout.ButtonStyle style) {
		android.widget.ImageView view = new android.widget.ImageView(getContext());
		place(position, view);
		return view;
	}

	private void place(cn.branonex.dratetia.widget.TitleLayout.HorizontalPosition position, View view) {
		if (position == cn.branonex.dratetia.widget.TitleLayout.HorizontalPosition.HORIZONTAL_RIGHT) {
			((android.widget.LinearLayout) getRightView()).addView(view);
		} else {
			addCustomView(view, position == cn.branonex.dratetia.widget.TitleLayout.HorizontalPosition.HORIZONTAL_LEFT
					? Gravity.START : Gravity.CENTER);
		}
	}

	/** The older title bar's text button on the right (icon -1: none); its click is set on the returned view. */
	public TextView setRightButton(CharSequence text, int icon) {
		TextView button = addButton(cn.branonex.dratetia.widget.TitleLayout.Position.HORIZONTAL_RIGHT, null, null);
		button.setText(text);
		if (icon != -1) {
			button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
		return button;
	}

	public void addMiddleView(View view, int gravity) {
		addCustomView(view, gravity);
	}

	/** The view centred in the bar. */
	public void addMiddleView(View view) {
		addCustomView(view, android.view.Gravity.CENTER);
	}

	public void loadMenu(int id) {
		inflateMenu(id);
	}

	public void addMenu(int id) {
		inflateMenu(id);
	}

	public void inflateMenuItems(int id) {
		inflateMenu(id);
	}

	public void inflateMenuRes(int id) {
		inflateMenu(id);
	}

	/**
	 * A one-pixel line along the bottom edge, made the first time it is shown.
	 */
	public void setDividerVisibility(int visibility) {
		if (divider == null) {
			if (visibility != VISIBLE) {
				return;
			}
			divider = new View(getContext());
			divider.setBackgroundColor(0xFFE1E1E1);
			addView(divider, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
		}
		divider.setVisibility(visibility);
	}

	public void setTitleTextColor(int titleColor) {
		toolbar.setTitleTextColor(titleColor);
	}

	public void setTitle(int resId) {
		toolbar.setTitle(resId);
	}

	public void setTitle(CharSequence title) {
		toolbar.setTitle(title);
	}

	public CharSequence getTitle() {
		return toolbar.getTitle();
	}

	public Drawable getNavigationIcon() {
		return toolbar.getNavigationIcon();
	}

	public void setSubTitle(CharSequence subTitle) {
		toolbar.setSubtitle(subTitle);
	}

	public void setSubTitleTextColor(int subTitleColor) {
		toolbar.setSubtitleTextColor(subTitleColor);
	}

	public void setSubtitleTextAppearance(int resId) {
		toolbar.setSubtitleTextAppearance(getContext(), resId);
	}

	public void setLogo(int logoResId) {
		toolbar.setLogo(logoResId);
	}

	public void setLogo(Drawable logoDrawble) {
		toolbar.setLogo(logoDrawble);
	}

	public void setNavigationIcon(int resId) {
		toolbar.setNavigationIcon(resId);
	}

	public void setNavigationIcon(Drawable drawable) {
		toolbar.setNavigationIcon(drawable);
	}

	public void setNavigationOnClickListener(
			android.view.View.OnClickListener onClickListener) {
		toolbar.setNavigationOnClickListener(onClickListener);
	}

	public Menu getMenu() {
		return toolbar.getMenu();
	}

	public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
		toolbar.setOnMenuItemClickListener(listener);
	}

	public void setPopTheme(int resId) {
		toolbar.setPopupTheme(resId);
	}

	/**
	 * This includes the status bar height whenever it was applied.
	 */
	public int getToolbarPaddingTop() {
		return toolbar.getPaddingTop();
	}
	
	public Toolbar getOrignalToolbar() {
		return toolbar;
	}

    /**
     * For a screen drawn under a transparent status bar: the toolbar keeps its content below the
     * bar by growing its top padding (and a fixed height) by the bar's height. From API 16 the
     * inner toolbar already has this padding, so nothing more is added.
     */
    public static void fitStatusBar(android.app.Activity activity, ClToolbar toolbar) {
        if (Build.VERSION.SDK_INT >= 16) {
            return;
        }
        int barHeight = com.dratetia.support.clutils.utils.StatusBarUtils.getStatusBarHeight(activity);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + barHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        android.view.ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += barHeight;
            toolbar.setLayoutParams(params);
        }
    }
}
