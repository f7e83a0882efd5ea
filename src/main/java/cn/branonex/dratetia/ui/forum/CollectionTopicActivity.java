/*
 * Lists the user's favorited forum topics with cursor-based paging and lets a long press delete
 * one. initViews finds the empty and loading views, wires up the list, footer and adapter, then
 * starts the first load. loadTopics serves the first load, pull-to-refresh and load-more alike; it
 * tells them apart by its type argument, and all three share the pos cursor the server returns. A
 * refresh clears pos so the next request starts over, and deleteTopic removes an item from the
 * list once the server confirms.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.JsonCollectionTopic;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ForumTopicAdapter;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clui.dialog.AlertDialogs;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class CollectionTopicActivity extends BaseActivity {
    private ForumTopicAdapter adapter;
    private PullRefreshListView listView;
    private FootView footView;
    private View loadingView;
    /**
     * Paging cursor from the last successful response. It is null before the first page and after
     * a pull-to-refresh, and loadTopics also uses it to decide whether the full-screen loading
     * view appears.
     */
    private String pos;
    /**
     * Requested page size, which is also the threshold below which a returned page is taken as the
     * last one.
     */
    private int pageSize = 20;
    private PageAlertView emptyAlertView;

    private void initTitle() {
        setBackNavigation();
        getToolbar2().setTitle("我的收藏");
    }


    private void initLoad() {
        // The list stays hidden until a successful response with data makes it visible, so only
        // the loading or empty view shows at start.
        listView.setVisibility(View.GONE);
        loadTopics(1);
    }

    private void initViews4() {
        listView = findViewById(R.id.clcommunity_topic_listview);
        adapter = new ForumTopicAdapter(this);
        footView = new FootView(this);
        // A tap on the footer's error view retries as a load-more request, reusing the current pos
        // so the same page is asked for again.
        footView.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics(3);
            }
        });
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // emptyAlertView must already be found at this point, which is why initViews looks it up
        // before calling initViews4.
        listView.setEmptyView(emptyAlertView);
        footView.hide();
        adapter.setListMode(2);
        listView.setmEnableDownLoad(true);
        footView.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics(3);
            }

        });
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                loadTopics(3);
            }
        });
        listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdate() {
                // Clearing pos makes loadTopics show the loading view and omit the cursor, so the
                // first page is requested; the adapter is emptied only when that response arrives.
                CollectionTopicActivity.this.pos = null;
                loadTopics(2);
            }
        });

        adapter.setClickListener(new ForumTopicAdapter.TopicClickListener() {
            // Asks for confirmation before deleting; the negative button has no listener, so
            // cancelling only closes the dialog.
            public void showDeleteDialog(final ForumTopicModel topic) {
                AlertDialogs.create(CollectionTopicActivity.this)
                        .setTitle("确定删除吗？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteTopic(topic);
                            }
                        }).show();
            }

            @Override
            public void onBindTopic(final ForumTopicModel topic, ForumTopicAdapter.ViewHolder holder, int position) {
                holder.a.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(topic);
                        return true;
                    }
                });
                holder.f.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(topic);
                        return true;
                    }
                });
            }
        });


    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcommunity_activity_collection_topic;
    }

    @Override
    protected void initViews() {
        // The order matters. initViews4 hands emptyAlertView to the list and loadTopics uses
        // loadingView, so both are found first, and the load starts only after the listeners and
        // adapter are in place.
        emptyAlertView = findViewById(R.id.clcommunity_emptyView);
        loadingView = findViewById(R.id.clcommunity_loading);
        initTitle();
        initViews4();
        initLoad();
    }

    // type: 1 first load, 2 pull-to-refresh, 3 load more
    private void loadTopics(final int type) {
        // Only a request without a cursor (first load or refresh) covers the screen with the
        // loading view; load-more relies on the footer alone.
        if (pos == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("limit", String.valueOf(pageSize));
        params.put("start", String.valueOf(0));
        if (!TextUtils.isEmpty(pos)) {
            params.put("pos", pos);
        }

        DataFactory.create(UserApi.class).getMyFavorites(params).enqueue(new Callback<JsonCollectionTopic>() {
            @Override
            public void onResponse(Call<JsonCollectionTopic> call, Response<JsonCollectionTopic> response) {
                ResultKt.handleSuccess(response, topic -> {
                    if (topic != null) {
                        if (type == 2) {
                            // The old rows are cleared inside the success path, so a failed
                            // refresh keeps them on screen.
                            adapter.clear();
                        }
                        // A missing list leaves both the items and pos unchanged. The empty alert
                        // appears only on the first load, not after an empty refresh or load-more.
                        if (topic.getData() == null || topic.getData().getList() == null) {
                            if (type == 1) {
                                emptyAlertView.showAlert("你收藏的话题会显示在这里", R.drawable.clcommunity_empty_result_kong_gouzaobi);
                            }
                        } else {
                            adapter.addUserInfos(topic.getData().getUser());
                            adapter.addAll(topic.getData().getList());
                            adapter.addInformationNums(topic.getData().getInfo_user());
                            // pos advances only when a list came back, so a response without one
                            // makes the next load-more repeat the same cursor.
                            CollectionTopicActivity.this.pos = topic.getData().getPos();
                            listView.setVisibility(View.VISIBLE);
                            emptyAlertView.hideAlert();

                        }
                        // A page shorter than pageSize (20) ends paging. A full page keeps
                        // load-more on.
                        if (topic.getListData() == null || topic.getListData().size() == 0) {
                            // The paging decision reads getListData(), a separate accessor from
                            // the getData().getList() appended above.
                            footView.hide();
                            listView.setmEnableDownLoad(false);
                        } else if (topic.getListData().size() < pageSize) {
                            footView.hide();
                            listView.setmEnableDownLoad(false);
                        } else {
                            listView.setmEnableDownLoad(true);
                            footView.showLoading();
                        }
                    }
                    if (type == 2) {
                        listView.onRefreshComplete();
                    }
                    loadingView.setVisibility(View.GONE);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonCollectionTopic> call, Throwable t) {
                // On failure the existing rows stay in place. Load-more is switched off and the
                // footer shows its error view, whose tap handler retries with type 3.
                if (type == 1) {
                    emptyAlertView.showAlert("网络异常", R.drawable.clcommunity_empty_result_kong_no_net);
                }
                listView.setmEnableDownLoad(false);
                footView.showError();
                if (type == 2) {
                    listView.onRefreshComplete();
                }
                loadingView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Deletes one favorite by its tid, passing 1 as the second argument. After the server
     * confirms, the topic is removed from the adapter's item list and the list redraws; if that
     * leaves the adapter empty, the same empty alert as the first load is shown. pos is not
     * touched, so later load-more calls continue from the old cursor.
     */
    private void deleteTopic(final ForumTopicModel topic) {
        tips.showLoading("正在删除...");
        DataFactory.create(UserApi.class).deleteFavorite(topic.getTid(), 1).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                ResultKt.handleResult(response, result -> {
                    tips.showSuccess("成功");
                    adapter.getItems().remove(topic);
                    adapter.notifyDataSetChanged();
                    if (adapter.getCount() == 0) {
                        emptyAlertView.showAlert("你收藏的话题会显示在这里", R.drawable.clcommunity_empty_result_kong_gouzaobi);
                    }
                    return null;
                }, error -> {
                    tips.showFailure("失败");
                    return null;
                });

            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.showNetworkError();
            }
        });

    }

}
