package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.view.View;

/**
 * The paging footer of a list: a {@link FootView} whose "more" row loads the next page.
 */
public class LoadMoreHelper {

    private final FootView footView;

    public LoadMoreHelper(Context context) {
        footView = new FootView(context);
    }

    public FootView getFootView() {
        return footView;
    }

    public View getMoreView() {
        return footView.actionView;
    }
}
