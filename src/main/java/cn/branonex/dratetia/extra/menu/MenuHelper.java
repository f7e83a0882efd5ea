package cn.branonex.dratetia.extra.menu;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/**
 * The screens' toolbar helpers: text items added to a toolbar's menu (shown as actions), menus
 * inflated into it, and a title view centred in it whose text and drawables the screens change.
 * The toolbar is the app's toolbar view or the support Toolbar it holds.
 */
public final class MenuHelper {

    private MenuHelper() {
    }

    /** A text item shown in the bar; the toolbar's menu item click listener gets its clicks. */
    public static MenuItem addMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return addMenuItem(menu, context, groupId, itemId, order, MenuItem.SHOW_AS_ACTION_ALWAYS, title);
    }

    /** showAsAction: the MenuItem.SHOW_AS_ACTION_* flags the item is shown with. */
    public static MenuItem addMenuItem(Menu menu, Context context, int groupId, int itemId, int order, int showAsAction,
                                       CharSequence title) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        item.setShowAsAction(showAsAction);
        return item;
    }

    /** A text item with a text action view, which the app's support toolbar shows (a plain action item fails there). */
    public static MenuItem addItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return addTextMenu(menu, context, groupId, itemId, order, title);
    }

    public static MenuItem addTextItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return addMenuItem(menu, context, groupId, itemId, order, title);
    }

    /** The text item as ToolbarHelper makes it: a text action view, which works on the app's support toolbar too. */
    public static MenuItem addTextMenu(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return cn.branonex.dratetia.extra.helper.ToolbarHelper.addTextMenuItem(menu, context, groupId, itemId, order, title);
    }

    public static MenuItem addDefaultMenuItem(Menu menu, Context context, int groupId, int itemId, int order,
                                              CharSequence title) {
        return addMenuItem(menu, context, groupId, itemId, order, title);
    }

    public static void setItemTitle(MenuItem item, CharSequence title) {
        if (item != null) {
            item.setTitle(title);
        }
    }

    public static void setTitle(MenuItem item, CharSequence title) {
        setItemTitle(item, title);
    }

    public static void setMenuTitle(MenuItem item, CharSequence title) {
        setItemTitle(item, title);
    }

    /** The title of the toolbar's item with the id; nothing when the menu has none. */
    public static void setMenuItemText(ViewGroup toolbar, int itemId, CharSequence title) {
        Toolbar bar = findToolbar(toolbar);
        if (bar != null) {
            setItemTitle(bar.getMenu().findItem(itemId), title);
        }
    }

    /** The item's title with the count after it; a count of 0 or less shows the title alone. */
    public static void updateBadge(MenuItem item, int count) {
        if (item == null) {
            return;
        }
        CharSequence base = item.getTitleCondensed() != null ? item.getTitleCondensed() : item.getTitle();
        item.setTitleCondensed(base);
        item.setTitle(count > 0 ? base + "(" + count + ")" : base);
    }

    public static void inflateMenu(ViewGroup toolbar, int menuRes) {
        Toolbar bar = findToolbar(toolbar);
        if (bar != null) {
            bar.inflateMenu(menuRes);
        }
    }

    public static void inflateToolbarMenu(ViewGroup toolbar, int menuRes) {
        inflateMenu(toolbar, menuRes);
    }

    /**
     * The title view centred in the toolbar with the text: titleView when given, else one made
     * and added; the toolbar's own title is cleared so that only this one shows.
     */
    public static TextView setTitle(Context context, ViewGroup toolbar, TextView titleView, CharSequence title) {
        TextView view = createTitleView(context, toolbar, titleView, title);
        return view;
    }

    public static TextView setupTitle(Context context, ViewGroup toolbar, TextView titleView, CharSequence title) {
        return setTitle(context, toolbar, titleView, title);
    }

    public static TextView initTitle(Context context, ViewGroup toolbar, TextView titleView, CharSequence title) {
        return setTitle(context, toolbar, titleView, title);
    }

    public static TextView setClickableTitle(Context context, ViewGroup toolbar, TextView titleView, CharSequence title,
                                             View.OnClickListener listener) {
        TextView view = setTitle(context, toolbar, titleView, title);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public static TextView createTitleView(Context context, ViewGroup toolbar, TextView titleView, CharSequence title) {
        TextView view = titleView;
        Toolbar bar = findToolbar(toolbar);
        if (view == null) {
            view = new TextView(context);
            // The colour that reads on the bar's background, as ClToolbar's own title (dark on the light window).
            view.setTextColor(ClToolbar.titleColorOn(toolbar.getBackground() != null || bar == null
                    ? toolbar.getBackground() : bar.getBackground()));
            view.setTextSize(18);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (bar != null && view.getParent() == null) {
            bar.setTitle("");
            bar.addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        view.setText(title);
        return view;
    }

    /** Drawable resources (0: none) around the title view's text, drawablePadding pixels apart. */
    public static TextView setTitleDrawables(Context context, ViewGroup toolbar, TextView titleView, int left, int top,
                                             int right, int bottom, int drawablePadding) {
        TextView view = titleView != null ? titleView : createTitleView(context, toolbar, null, "");
        view.setCompoundDrawablePadding(drawablePadding);
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return view;
    }

    public static TextView setTitleIcons(Context context, ViewGroup toolbar, TextView titleView, int left, int top,
                                         int right, int bottom, int drawablePadding) {
        return setTitleDrawables(context, toolbar, titleView, left, top, right, bottom, drawablePadding);
    }

    /** The support Toolbar: the view itself or the first one inside it. */
    static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar bar = findToolbar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
