package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;

/** The paging footer under the name the older profile page gives it: the forum's FootView. */
public class LoadMoreFooterView extends FootView {

    public LoadMoreFooterView(Context context) {
        super(context);
    }
}
