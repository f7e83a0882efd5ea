/*
 * Click handler for the search button while the box is empty. It reads the box, keyboard service
 * and dialog through the shared watcher, drops focus, hides the keyboard and cancels the dialog
 * without searching.
 */
package cn.branonex.dratetia.ui.message.location.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final SearchTextWatcher searchTextWatcher;

    ClearClickListener(SearchTextWatcher searchTextWatcher) {
        this.searchTextWatcher = searchTextWatcher;
    }

    @Override
    public void onClick(View v) {
        searchTextWatcher.editText.clearFocus();
        searchTextWatcher.inputMethodManager.hideSoftInputFromWindow(searchTextWatcher.editText.getWindowToken(), 0);
        searchTextWatcher.dialog.cancel();
    }
}
