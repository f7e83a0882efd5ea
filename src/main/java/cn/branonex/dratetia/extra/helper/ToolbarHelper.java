/*
 * Static helpers that put text views on a ClToolbar. initMenu and addTextMenuItem send clicks on
 * custom text action views back through performIdentifierAction, so they reach the same menu
 * handling as ordinary items. bindToolbarText and bindToolbarDrawables reuse a passed TextView or
 * inflate toolbar_title_text, and they attach it as a custom view only when it has no parent.
 * Calling them again with the returned view therefore updates it in place.
 */
package cn.branonex.dratetia.extra.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.toolbar.ClTextMenuItemProvider;

import com.dratetia.libraries.clui.text.RichTextView;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/**
 * Toolbar辅助类
 */

public class ToolbarHelper {

    /**
     * 初始化menu菜单
     */
    public static void initMenu(final ClToolbar toolbar, int menuResId) {
        // The menu must be loaded before the loop, which covers only the items present now; items
        // added later need addTextMenuItem.
        toolbar.loadMenu(menuResId);
        for (int i = 0, n = toolbar.getMenu().size(); i < n; i++) {
            final MenuItem item = toolbar.getMenu().getItem(i);
            ActionProvider provider = MenuItemCompat.getActionProvider(item);
            // The instanceof test also rules out null, and only these items get a listener. Their
            // action view must exist, because it is used without a null check.
            if (provider != null && provider instanceof ClTextMenuItemProvider) {
                View view = MenuItemCompat.getActionView(item);
                // The item is looked up by id at click time and run as if it had been selected.
                view.setOnClickListener(v -> toolbar.getMenu().performIdentifierAction(item.getItemId(), 0));
            }
        }
    }

    /**
     * 添加菜单项（自定义菜单）
     */
    public static MenuItem addTextMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence menuTitle) {
        MenuItem item = menu.add(groupId, itemId, order, menuTitle);
        ClTextMenuItemProvider provider = new ClTextMenuItemProvider(context);
        // The provider builds the clickable text view from the item, so the view shows the item's
        // title.
        item.setActionView(provider.onCreateActionView(item));

        // The action view is set directly: androidx MenuItemCompat ignores an action provider on
        // ClToolbar's support-v7 menu items, which would leave this read null.
        View view = MenuItemCompat.getActionView(item);
        view.setOnClickListener(v -> menu.performIdentifierAction(item.getItemId(), 0));

        // ALWAYS keeps the text in the bar itself; an item moved to overflow would not show its
        // action view.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    /**
     * 绑定Toolbar上的text文本
     */
    public static TextView bindToolbarText(Context context, ClToolbar clToolbar,
                                           TextView view, String titleText) {
        // A null or empty title returns null without touching the toolbar, so a passed view is
        // neither retitled nor removed.
        if (TextUtils.isEmpty(titleText)) {
            return null;
        }
        TextView textView = view;
        if (textView == null) {
            // The toolbar is given only for layout params and the view is not attached here;
            // addCustomView attaches it below. The cast requires the layout root to be a
            // RichTextView.
            textView = (RichTextView) LayoutInflater.from(context).inflate(R.layout.toolbar_title_text, clToolbar, false);
        }
        textView.setText(titleText);
        // A view that already has a parent, such as one returned by an earlier call, is only
        // retitled, so repeated calls add no duplicates.
        if (textView.getParent() == null) {
            clToolbar.addCustomView(textView);
        }
        return textView;
    }

    /**
     * 在toolbar上添加额外文本控件
     *
     * @param context  上下文
     * @param toolbar  指定toolbar
     * @param textItem 标题文本
     * @param listener 监听器
     */
    public static TextView addToolbarText(Context context, ClToolbar toolbar, String textItem, View.OnClickListener listener) {
        // Passing null means every call inflates and adds another text view.
        TextView view = bindToolbarText(context, toolbar, null, textItem);
        // The view is null when textItem is empty, and then the listener is dropped.
        if (listener != null && view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * Drawables are resource ids for the left, top, right and bottom sides, with 0 meaning no
     * drawable. Padding is in pixels. Unlike bindToolbarText there is no early return, so the
     * result is never null.
     */
    public static TextView bindToolbarDrawables(Context context, ClToolbar toolbar,
                                                TextView view, int left, int top, int right,
                                                int bottom, int padding) {
        TextView textView = view;
        if (view == null) {
            textView = (RichTextView) LayoutInflater.from(context).inflate(R.layout.toolbar_title_text, toolbar, false);
        }
        textView.setCompoundDrawablePadding(padding);
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (textView.getParent() == null) {
            toolbar.addCustomView(textView);
        }
        return textView;
    }
}
