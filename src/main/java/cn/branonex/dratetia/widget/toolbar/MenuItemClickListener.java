package cn.branonex.dratetia.widget.toolbar;

import android.view.MenuItem;
import android.view.View;

/**
 * Click on the action view of a text menu item added with ClToolbar.addMenuItem: runs the item
 * through the toolbar's menu, so the toolbar's OnMenuItemClickListener receives it.
 */
class MenuItemClickListener implements View.OnClickListener {

	private final ClToolbar toolbar;
	private final MenuItem item;

	MenuItemClickListener(ClToolbar toolbar, MenuItem item) {
		this.toolbar = toolbar;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
	}
}
