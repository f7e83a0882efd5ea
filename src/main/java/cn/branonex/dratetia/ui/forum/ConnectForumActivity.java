/*
 * Edits the ordered list of friend forums for the forum whose fid arrives as tag_forum_fid. The
 * starting list comes from the intent under tag_forum_list and is loaded into ConnectForumAdapter,
 * which backs a drag-sort list with a search view as its header. Drag, remove and search selection
 * all change the adapter's items, which are the single working copy. Back navigation compares
 * those items with the original list and asks before discarding changes. Submit turns the items
 * into fid-position pairs, sends them, and on success returns the current list as the activity
 * result.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ConnectForumAdapter;
import cn.branonex.dratetia.ui.forum.widget.BaseSearchResultView;
import cn.branonex.dratetia.ui.forum.widget.DragDeleteListView;
import cn.branonex.dratetia.ui.forum.widget.SearchResultView;
import cn.branonex.dratetia.ui.forum.widget.SearchView;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.mobeta.android.dslv.DragSortListView;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 友情车轮会设置界面
 */
public class ConnectForumActivity extends BaseActivity {

    private DragDeleteListView dragListView;
    private SearchView searchView;
    private SearchResultView searchResultView;
    private List<ForumModel> forumList;
    private ConnectForumAdapter adapter;
    private String forumFid;
    private boolean dirty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_forum;
    }

    @Override
    protected void initViews() {
        // May be null if the caller sent no list; loadForums and hasChanges both treat null like
        // an empty list.
        forumList = getIntent().getParcelableArrayListExtra("tag_forum_list");
        forumFid = getIntent().getStringExtra("tag_forum_fid");
        initToolbar();
        initList();
        loadForums();
    }

    private void initToolbar() {
        getToolbar().setTitle("友情车轮会");
        getToolbar().setNavigationIcon(R.drawable.selector_generic_back_btn);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChanges()) {
                    confirmDiscard();
                } else {
                    finish();
                }
            }
        });

        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "提交");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    List<ForumModel> data = adapter.getItems();
                    // 提交格式：fid-序号，以逗号分隔
                    StringBuffer buffer = new StringBuffer();
                    if (data != null && data.size() != 0) {
                        for (int i = 0; i < data.size(); i++) {
                            // Positions are 1-based and follow the adapter order. Example: fids A,
                            // B, C give "A-1,B-2,C-3"; an empty adapter sends an empty string.
                            buffer.append(data.get(i).getFid() + "-" + (i + 1));
                            if (i != data.size() - 1) {
                                buffer.append(",");
                            }
                        }
                    }
                    // Submission is sent even when nothing changed.
                    submitForums(forumFid, buffer.toString());
                }
                return false;
            }
        });
    }

    private void initList() {
        dragListView = (DragDeleteListView) findViewById(R.id.forum_listView);
        searchView = new SearchView(this);
        adapter = new ConnectForumAdapter(this);
        dragListView.setDropListener(onDrop);
        dragListView.setRemoveListener(onRemove);
        dragListView.setDragScrollProfile(ssProfile);
        dragListView.addHeaderView(searchView);
        dragListView.setAdapter(adapter);

        searchResultView = (SearchResultView) findViewById(R.id.search_result_view);
        searchResultView.setDismissLisenter(new BaseSearchResultView.OnDismissListener() {
            @Override
            public void onDismiss() {
                dirty = true;
                searchResultView.setVisibility(View.GONE);
                searchView.setSearchText(null);
            }
        });

        searchResultView.setOnClickItemListener(new BaseSearchResultView.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                if(item instanceof ForumModel){
                    ForumModel model = (ForumModel) item;
                    // Rejects the forum itself and any fid already in the adapter, each with a
                    // toast; only a new, different forum is added and closes the results.
                    if (!model.getFid().equals(forumFid)) {
                        for(ForumModel m : adapter.getItems()){
                            if(m.getFid().equals(model.getFid())){
                                ToastUtils.show(getBaseContext(), "此车轮会已设置为友情车轮会");
                                return;
                            }
                        }
                        dirty = true;
                        searchResultView.setVisibility(View.GONE);
                        if (model != null) {
                            adapter.toggleItem(model);
                        }
                        searchView.setSearchText(null);
                    } else {
                        ToastUtils.show(getBaseContext(), "不能设置本车轮会为友情车轮会");
                    }
                }
            }
        });

        searchView.setOnClickListener(this);
        searchView.setSearchHint("添加友情车轮会");
    }

    private void loadForums() {
        if (forumList != null && forumList.size() != 0) {
            adapter.setItems(forumList);
        }
    }

    @Override
    public void onClick(View v) {
        if (searchView == v) {
            ArrayList<String> fids = new ArrayList<String>();
            for(ForumModel model : adapter.getItems()){
                fids.add(model.getFid());
            }
            // Passes the fids already listed and the own fid to the search handler.
            SearchDialog.show(this, ForumSearchHandler.create(fids, forumFid),
                    "请输入车轮会名称");
        }
    }

    private void submitForums(final String fid, final String forums) {

        ForumApi.updateConnectForums(fid, forums, new JsonHttpCallback() {
            
            @Override
            public void onSuccess(Object jsonObject) {
                handleResult((JsonBaseResult) jsonObject);
            }
            
            @Override
            public void onStart() {
                tipDialog.showTip("正在添加");
            }

            public void handleResult(JsonBaseResult result) {
                // On code 1 the adapter's items are copied into a new list and returned with
                // RESULT_OK under the same key initViews reads, so the caller can pick up the
                // edited list.
                if (result.getCode() == 1) {
                    tipDialog.showTip("添加成功");
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("tag_forum_list", new ArrayList<ForumModel>(adapter.getItems()));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    tipDialog.showFailure(result.getMsg(), false);
                }
            }
            
            @Override
            public void onFailure(int responseCode, Header[] errorHeaders, byte[] errorBody, Throwable error) {
                super.onFailure(responseCode, errorHeaders, errorBody, error);
                tipDialog.showNetworkError();
            }

        });
    }

    private void confirmDiscard() {
        AlertDialogBuilder.with(this).setMessage("放弃修改友情车轮会操作?")
                .setNegativeButton("取消", null)
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Compares by fid and in order, so a pure reorder counts as a change. Example: original [A, B]
     * against adapter [B, A] has equal sizes, but index 0 differs, so it returns true. With a null
     * or empty original it is a change only if the adapter is non-empty.
     */
    private boolean hasChanges() {
        boolean modify = true;
        if (forumList == null || forumList.size() == 0) {
            if (adapter.getCount() == 0) {
                modify = false;
            } else {
                modify = true;
            }
        } else if(forumList.size() != adapter.getCount()){
            modify = true;
        } else {
            modify = false;
            for (int i = 0; i < forumList.size(); i++) {
                if (!forumList.get(i).getFid().equals(adapter.getItem(i).getFid())) {
                    modify = true;
                }
            }
        }
        return modify;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with RESULT_OK passes the returned F_MODEL to toggleItem when present.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            ForumModel model = data.getParcelableExtra("F_MODEL");
            if (model != null) {
                adapter.toggleItem(model);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any tip still shown; exceptions from dismiss are swallowed so super.onDestroy
        // always runs.
        try {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Reorder: the dragged item is passed to toggleItem, then inserted at the drop index,
            // then the list is refreshed.
            ForumModel item = adapter.getItem(from);
            adapter.toggleItem(item);
            adapter.insertItem(item, to);
            adapter.notifyDataSetChanged();
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            adapter.toggleItem(adapter.getItem(which));
            // Clears the adapter's selectedItem after removal before refreshing.
            adapter.selectedItem = null;
            adapter.notifyDataSetChanged();
        }
    };

    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float frac, long elapsed) {
            // Below 0.8 the speed grows linearly, e.g. frac 0.5 gives 5. Above 0.8 it jumps to
            // item count divided by 0.001, e.g. 5 items gives 5000, so scrolling near the edge is
            // much faster.
            return frac > 0.8f ? ((float) adapter.getCount()) / 0.001f : 10.0f * frac;
        }
    };

}
