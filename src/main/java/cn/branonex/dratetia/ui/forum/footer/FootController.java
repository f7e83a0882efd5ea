/*
 * Wraps a list footer that offers a load-more action and shows the loading state. The constructor
 * builds the footer for the given RecyclerView, forwards its load-more callback to the caller's
 * listener, and registers it with the parent provider. The other methods only change what that
 * footer displays.
 */
package cn.branonex.dratetia.ui.forum.footer;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;

public class FootController extends FootProvider {
    private YFootView footView;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public FootController(Context context, RecyclerView recyclerView, final OnLoadMoreListener listener) {
        this.footView = new YFootView(context, R.drawable.selector_list_item_white_gray, recyclerView);
        this.footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
        setFooterView(this.footView);
    }

    /**
     * Makes the same call as finishLoading: it hides the view-more state.
     */
    public void stopLoading() {
        this.footView.showViewMore(false);
    }

    public void resetFooter() {
        this.footView.removeFooter();
    }

    public void finishLoading() {
        this.footView.showViewMore(false);
    }

    /**
     * The message is passed with true as the second argument to showMessage.
     */
    public void showError(String error) {
        this.footView.showMessage(error, true);
    }
}
