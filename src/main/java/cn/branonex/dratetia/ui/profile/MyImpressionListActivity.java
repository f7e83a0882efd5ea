/*
 * Shows the current user's impressions in a ListView with a load-more footer, paged 20 at a time
 * by the pos cursor, where a null pos means the first page. The toolbar holds an edit item with id
 * 1 that toggles the adapter's edit mode, and it is visible only when the first page returned
 * entries. When setDataChanged(true) has been called, finish returns the remaining item count to
 * the caller.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.LikeReporter;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.profile.ImpressionModel;
import cn.branonex.dratetia.model.profile.JsonImpressionsList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.adapter.ImpressionListAdapter;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

public class MyImpressionListActivity extends BaseActivity {

    private ListView listView;
    private ImpressionListAdapter adapter;
    private YFootView footView;
    private String pos;
    private boolean dataChanged;
    private PageAlertView alertView;
    private View loadingView;

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_impression_list;
    }

    /**
     * The count goes back only when data changed, so the caller keeps its own value otherwise;
     * with no change, no result is set.
     */
    @Override
    public void finish() {
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("impressonCount", adapter.getCount());
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        Analytics.onEvent(this, "300_user_center_click", "评价");
        initToolbar();
        initList();
        loadImpressions();
    }

    private void loadImpressions() {
        LikeReporter.getImpressions(pos, 20, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((JsonImpressionsList) obj);
            }

            public void handleResult(JsonImpressionsList message) {
                // A code other than 1 is treated as a server-side error and only its message is
                // toasted, so the list and pos stay as they were.
                if (message.getCode() != 1) {
                    ToastUtils.show(MyImpressionListActivity.this, message.getMsg());
                } else {
                    showImpressions(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure is shown as a page alert only while the list is empty; an
                // already loaded list stays on screen without notice.
                if (adapter.getCount() == 0) {
                    alertView.showNetworkError();
                }
            }

            @Override
            public void onStart() {
                if (pos == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showImpressions(JsonImpressionsList message) {
        JsonImpressionsList.BisImpressionsList data = message.getData();
        if (data == null)
            data = new JsonImpressionsList.BisImpressionsList();
        List<ImpressionModel> list = data.getImpressions();
        // A first-page load clears old rows and shows the edit item only when entries came back.
        if (pos == null) {
            adapter.clear();
            if (list == null || list.size() == 0) {
                getToolbar2().getMenu().findItem(1).setVisible(false);
            } else {
                getToolbar2().getMenu().findItem(1).setVisible(true);
            }
        }
        if (pos == null && (list == null || list.size() == 0)) {
            alertView.show("还没有人评价", R.drawable.alert_history);
        } else {
            alertView.hide();
        }

        // pos is advanced before the footer is chosen; a page shorter than 20, or one with no
        // list, shows "no more", and a full page lets the footer request the next one.
        pos = data.getPos();
        if (list == null || list.size() < 20) {
            footView.showNoMore();
        } else {
            footView.showMore(false);
        }
        if (list != null)
            adapter.addImpressions(list);
        adapter.notifyDataSetChanged();
    }

    private void initList() {
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
        listView = (ListView) findViewById(R.id.impression_listview);
        // The footer must be added before setAdapter so that ListView includes it; its more
        // callback fetches the next page with the current pos.
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, listView);
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadImpressions();
            }
        });
        listView.addFooterView(footView);
        adapter = new ImpressionListAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Meant for when entries have been removed: once the adapter is empty, it hides the edit item
     * and shows the empty alert.
     */
    public void showEmpty() {
        if (adapter.getCount() == 0) {
            getToolbar2().getMenu().findItem(1).setVisible(false);
            alertView.show("还没有人评价", R.drawable.alert_history);
        }
    }


    private void initToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("我的评价");
        MenuHelper.addTextItem(getToolbar2().getMenu(), this, 0, 1, 1, "编辑");
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Flips the adapter's edit mode and relabels the item to match, "完成" while editing
                // and "编辑" otherwise.
                if (item.getItemId() == 1){
                    adapter.setEditMode(!adapter.isEditMode());
                    adapter.notifyDataSetChanged();
                    if (adapter.isEditMode())
                        MenuHelper.setItemTitle(item, "完成");
                    else
                        MenuHelper.setItemTitle(item, "编辑");
                }

                return false;
            }
        });
        // Hidden until the first page proves there is something to edit.
        getToolbar2().getMenu().findItem(1).setVisible(false);
    }

    @Override
    public void onClick(View v) {

    }
}
