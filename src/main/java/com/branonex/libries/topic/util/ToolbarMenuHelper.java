/*
 * Builds toolbar menu items whose action views are text views from TextMenuItemProvider, and keeps
 * those views behaving like ordinary menu items. applyToolbarMenu and addTextMenuItem send clicks
 * on an item's action view back to performIdentifierAction with the item id, so the menu's normal
 * item handling runs. The weak set sTextMenuItems lets the title and color setters recognise items
 * built by addTextMenuItem even though no provider is attached to them.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

public class ToolbarMenuHelper {

    // Items whose action view was created by a TextMenuItemProvider without the provider being attached.
    private static final Set<MenuItem> sTextMenuItems = Collections.newSetFromMap(new WeakHashMap<MenuItem, Boolean>());

    public static void applyToolbarMenu(final ClToolbar toolbar, int menuId) {
        toolbar.loadMenu(menuId);

        // Only items present right after loadMenu are scanned; items added later need
        // addTextMenuItem to get click forwarding.
        final int size = toolbar.getMenu().size();
        for (int i = 0; i < size; i++) {
            final MenuItem item = toolbar.getMenu().getItem(i);
            ActionProvider provider = MenuItemCompat.getActionProvider(item);
            if (provider != null && provider instanceof TextMenuItemProvider) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
                    }
                };
                // A provider-backed item is expected to have an action view here; its clicks are
                // sent to the menu as if the item itself were chosen.
                View actionView = MenuItemCompat.getActionView(item);
                actionView.setOnClickListener(listener);
            }
        }
    }


    /**
     * Adds an always-shown item whose action view comes from a new TextMenuItemProvider. The view
     * is set directly: androidx MenuItemCompat ignores an action provider on ClToolbar's support-v7
     * menu items, which would leave the read right after null.
     */
    public static MenuItem addTextMenuItem(final Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        TextMenuItemProvider provider = new TextMenuItemProvider(context);
        item.setActionView(provider.onCreateActionView(item));
        // Recording the item lets setMenuItemTitle and setMenuItemTitleColor treat it like a
        // provider-backed item.
        sTextMenuItems.add(item);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        View actionView = MenuItemCompat.getActionView(item);
        final MenuItem finalItem = item;
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(finalItem.getItemId(), 0);
            }
        });
        return item;
    }

    public static MenuItem addMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        // Keeps the default action view, so no click forwarding is set up and the item is not
        // tracked.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    public static void setMenuItemTitle(MenuItem item, CharSequence title) {
        // The plain title always changes; the text action view copies it only for provider-backed
        // items or ones built by addTextMenuItem.
        item.setTitle(title);
        ActionProvider actionProvider = MenuItemCompat.getActionProvider(item);
        if ((actionProvider != null && actionProvider instanceof TextMenuItemProvider) || sTextMenuItems.contains(item)) {
            TextMenuItemProvider.setTitle(item);
        }

    }

    public static void setMenuItemTitleColor(MenuItem item, int color) {
        ActionProvider actionProvider = MenuItemCompat.getActionProvider(item);
        // Only items with a TextMenuItemProvider action view are touched; plain items keep their color.
        if ((actionProvider != null && actionProvider instanceof TextMenuItemProvider) || sTextMenuItems.contains(item)) {
            TextMenuItemProvider.setTitleColor(item, color);
        }
    }

}
