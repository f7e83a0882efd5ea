/*
 * Click handler for the search button once the box has text. It closes the keyboard and dialog the
 * same way ClearClickListener does, then opens the search screen with the box's text and the city
 * held by the watcher.
 */
package cn.branonex.dratetia.ui.message.location.search;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final SearchTextWatcher searchTextWatcher;

    SearchClickListener(SearchTextWatcher searchTextWatcher) {
        this.searchTextWatcher = searchTextWatcher;
    }

    @Override
    public void onClick(View view) {
        searchTextWatcher.editText.clearFocus();
        searchTextWatcher.inputMethodManager.hideSoftInputFromWindow(searchTextWatcher.editText.getWindowToken(), 0);
        searchTextWatcher.dialog.cancel();
        PoiSearchDialog.startSearchActivity(searchTextWatcher.context, searchTextWatcher.editText, searchTextWatcher.city);
    }
}
