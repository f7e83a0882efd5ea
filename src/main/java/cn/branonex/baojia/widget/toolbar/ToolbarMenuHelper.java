package cn.branonex.baojia.widget.toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * The quote part's toolbar items: a text item with a count badge, its colour and its count.
 */
public final class ToolbarMenuHelper {

    private ToolbarMenuHelper() {
    }

    /**
     * Adds a text item with a badge, always shown in the bar; a tap on its view performs the
     * item, so the toolbar's menu click listener gets it. The action view is set directly, as the
     * support-v7 menu of ClToolbar ignores androidx action providers.
     */
    public static MenuItem createMenuItem(final Menu menu, Context context, int groupId, final int itemId, int order, CharSequence title) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        item.setActionView(new ClTextBadgeMenuItemProvider(context).onCreateActionView(item));
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(itemId, 0);
            }
        });
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    public static MenuItem addTextBadgeMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return createMenuItem(menu, context, groupId, itemId, order, title);
    }

    public static MenuItem addMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return createMenuItem(menu, context, groupId, itemId, order, title);
    }

    public static void setTintColor(MenuItem item, int color) {
        TextView title = ClTextBadgeMenuItemProvider.getTitleView(item);
        if (title != null) {
            title.setTextColor(color);
        }
    }

    /** Shows the count on the badge; 0 hides it. */
    public static void updateBadgeCount(MenuItem item, int count) {
        View badge = ClTextBadgeMenuItemProvider.getBadgeView(item);
        if (badge instanceof TextView) {
            ((TextView) badge).setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public static void updateMenuItem(MenuItem item, int count) {
        updateBadgeCount(item, count);
    }

    public static void setBadgeCount(MenuItem item, int count) {
        updateBadgeCount(item, count);
    }

    public static void setCompareCount(MenuItem item, int count) {
        updateBadgeCount(item, count);
    }
}
