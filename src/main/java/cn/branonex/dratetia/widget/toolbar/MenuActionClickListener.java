package cn.branonex.dratetia.widget.toolbar;

import android.view.MenuItem;

/**
 * Click on the action view of a text menu item inflated with ClToolbar.inflateMenu: the same
 * hand-on to the toolbar's OnMenuItemClickListener as for items added in code.
 */
class MenuActionClickListener extends MenuItemClickListener {

	MenuActionClickListener(ClToolbar toolbar, MenuItem item) {
		super(toolbar, item);
	}
}
