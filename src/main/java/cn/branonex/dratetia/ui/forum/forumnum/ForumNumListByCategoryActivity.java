/*
 * Shows the forum numbers of one price category in a paged list and lets the user delete a
 * selection of them. init reads the forum id and price from the intent, sets up the toolbar and
 * views, then loads the first page. Each later page is requested by the footer's load-more
 * callback, using the cursor pos returned by the previous response. The toolbar item switches an
 * editing mode on the shared adapter. A second tap either leaves that mode or, after confirmation,
 * sends a delete for the selected entries and removes them from the list when the server accepts
 * it.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumNumModel;
import cn.branonex.dratetia.model.forum.JsonForumNumList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ForumNumAdapter;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 按价格分类的会号列表
 */
public class ForumNumListByCategoryActivity extends BaseActivity {

    private PageAlertView alertView;
    private View loadingView;
    private ListView forumNumListView;
    private YFootView footView;
    private ForumNumAdapter adapter;
    /**
     * Paging cursor sent with each request; it is null until the first response arrives and is
     * replaced by the cursor from every successful response.
     */
    private String pos;
    private String fid;
    private String money;
    /**
     * True while the adapter shows selection controls; the toolbar item reads "删除" while this is
     * true and "编辑" while it is false.
     */
    private boolean editing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_num_list_by_category;
    }

    @Override
    protected void init() {
        fid = getIntent().getStringExtra("extra_fid");
        money = getIntent().getStringExtra("extra_money");

        initToolbar();
        initCategoryViews();
        loadData();
    }

    private void loadData() {
        // Requests up to 40 entries after pos; a response whose code is not 1 leaves the list
        // unchanged.
        ForumApi.getForumNumList(fid, money, 40, pos, new JsonHttpCallback<JsonForumNumList>() {
            @Override
            public void onStart() {
                // The full-screen loading view appears only for the first page; later pages rely
                // on the footer instead.
                if (TextUtils.isEmpty(pos)) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onSuccess(JsonForumNumList t) {
                if (t.getCode() == 1) {
                    showList(t);
                }
            }
            @Override
            public void onFinish() {
                // Runs after success or failure, so the loading view is hidden either way.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showList(JsonForumNumList jsonForumNumList) {
        JsonForumNumList.BisForumNumList bis = jsonForumNumList.getData();
        // A missing data block is treated as an empty page, so the alert and footer below are
        // still updated.
        if (bis == null) {
            bis = new JsonForumNumList.BisForumNumList();
        }
        List<ForumNumModel> list = bis.getNo();

        // pos still holds the previous cursor here, so null means this is the first page and any
        // earlier rows are dropped before new ones are added.
        if (pos == null) {
            adapter.clear();
        }
        // The empty alert appears only when the first page has no entries; an empty later page
        // just ends paging.
        if((pos == null) && (list == null || list.size() == 0)) {
            alertView.showAlert("此价格的会号已发放完", R.drawable.alert_history);
        } else {
            alertView.hide();
        }
        // The cursor is stored here because the next load-more call reads it.
        pos = bis.getPos();
        // A full page means more may follow: 40 entries shows load-more, while 25 entries or a
        // missing list shows no-more.
        if (list != null && (list.size() >= 40)) {
            footView.showLoadMore(false);
        } else {
            footView.showNoMore();
        }
        if(list != null){
		    adapter.addItems(list);
        }
        adapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        // A price that NumberUtils.parseFloat turns into 0 gets the free title; any other value is
        // shown as received, so "5" becomes "5元会号".
        float price = NumberUtils.parseFloat(money, 0);
        if (price == 0) {
            getToolbar().setTitle("免费会号");
        } else {
            getToolbar().setTitle(money + "元会号");
        }
        setBackNavigation();
        MenuHelper.addMenuItem(getToolbar().getMenu(), this, 0, 1, 1, "编辑").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // The first tap enters editing mode; later taps act on the current selection.
                if (item.getItemId() == 1) {
                    if (!editing) {
                        MenuHelper.setTitle(item, "删除");
                        editing = !editing;
                        adapter.setEditing(editing);
                        adapter.notifyDataSetChanged();
                    } else {
                        final List<ForumNumModel> selected = getSelectedNums();
                        // With nothing selected, the tap only leaves editing mode and sends no
                        // request.
                        if (selected.size() == 0) {
                            MenuHelper.setTitle(item, "编辑");
                            editing = !editing;
                            adapter.setEditing(editing);
                            adapter.notifyDataSetChanged();
                        } else {
                            AlertDialogBuilder.create(ForumNumListByCategoryActivity.this).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Editing mode is left as soon as the user confirms, before
                                    // the delete request is sent, so the selection controls are
                                    // gone while the request runs.
                                    MenuHelper.setTitle(item, "编辑");
                                    editing = !editing;
                                    adapter.setEditing(editing);
                                    adapter.notifyDataSetChanged();
                                    ForumApi.deleteForumNums(fid, selected, new JsonHttpCallback<JsonBaseResult>() {
                                        @Override
                                        public void onStart() {
                                            tipDialog.showLoading("正在提交..");
                                        }
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                            tipDialog.showNetworkError();
                                        }
                                        @Override
                                        public void onSuccess(JsonBaseResult t) {
                                            if (t.getCode() == 1) {
                                                tipDialog.showSuccess("删除成功");
                                                // Selected entries are removed from the adapter's
                                                // items only when the server returns code 1; on any
                                                // other code or a network failure they stay in the
                                                // list.
                                                adapter.getItems().removeAll(selected);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                tipDialog.showFail(t.getMsg());
                                            }
                                        }
                                    });

                                }
                            }).setMessage("确定删除" + selected.size() + "个会号").show();
                        }
                    }
                }
                return false;
            }
        });
    }

    private List<ForumNumModel> getSelectedNums() {
        // Works on a copy of the adapter's items, so removing unselected entries through the
        // iterator does not change the list the adapter displays.
        List<ForumNumModel> selectedList = new ArrayList<ForumNumModel>(adapter.getItems());
        for (Iterator<ForumNumModel> iterator = selectedList.iterator(); iterator.hasNext(); ) {
            ForumNumModel numModel = iterator.next();
            if (!numModel.isSelected()) {
                iterator.remove();
            }
        }
        return selectedList;
    }

    private void initCategoryViews() {
        alertView = (PageAlertView)findViewById( R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
        forumNumListView = (ListView) findViewById(R.id.forum_num_listview);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        // The footer is added before setAdapter, and its load-more callback reuses loadData with
        // the current pos.
        forumNumListView.addFooterView(footView);
        footView.setListView(forumNumListView);
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
				loadData();
            }
        });
        adapter = new ForumNumAdapter(this);
        forumNumListView.setAdapter(adapter);
    }

    /**
     * Clicks on this screen go through inline listeners, so this override does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
