/*
 * Reuses the refreshable header's height handling for the list's bottom end and lays its child out
 * at the top-left corner.
 */
package cn.branonex.dratetia.widget.pullToRefresh.base;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * Bottom view of a RefreshableListView; changing its height scrolls the list to the last item.
 */
public class RefreshableListBottomView extends RefreshableListHeaderView {

    public RefreshableListBottomView(Context context, RefreshableListView listView) {
        super(context, listView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View contentView = getChildView();
        if (contentView == null) {
            return;
        }
        // The child keeps its measured size at the origin regardless of the bounds passed in.
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    public void setBottomHeight(int height) {
        setHeaderHeight(height);
        ListView listView = this.listView;
        // An adapter must be set; with an empty adapter the selection index is -1.
        listView.setSelection(listView.getAdapter().getCount() - 1);// 定位到最后一项
    }

    @Override
    public void setHeaderHeight(int height) {
        super.setHeaderHeight(height);
    }

}
