/*
 * Shows the rewards already claimed, paged from TaskApi.getCompletedTasks into a RecyclerView.
 * loadTasks runs in three modes. Mode 1 (first load) and mode 2 (pull-to-refresh) clear pos, so
 * the result replaces the list. Mode 3 (the footer's load-more) sends the stored pos and appends
 * the next page. Each response edits the field taskList, which was given to the adapter, and then
 * notifies the adapter. pos changes only in afterLoad, after the response is handled, so checks on
 * pos inside onResponse see the cursor the request used.
 */
package cn.branonex.dratetia.ui.discovery.task;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.TaskApi;
import cn.branonex.dratetia.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.dratetia.model.discovery.task.JsonTaskModel;
import cn.branonex.dratetia.model.discovery.task.TaskModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.task.adapter.TaskCompleteAdapter;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成任务列表
 */
public class TaskListCompleteActivity extends BaseActivity {
    private TaskCompleteAdapter adapter;
    private TaskApi taskService;
    private String pos;
    /**
     * 1 is the first load, 2 is a refresh and 3 is load-more; it is set before each loadTasks
     * call.
     */
    private int loadMode;

    private LoadingDataTipsView loadingTips;
    private DratetiaPtrRefresh refreshLayout;
    private YFootView footView;

    /**
     * Given to the adapter through replaceData; responses change this list and then notify the
     * adapter.
     */
    private List<TaskModel> taskList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_list_complete;
    }

    private void loadFirstPage() {
        loadMode = 1;
        loadTasks(loadMode);
    }

    private void initTitle() {
        setBackNavigation();
        getToolbar2().setTitle("已领取的奖励");
    }

    @Override
    protected void initViews() {
        initTitle();

        taskService = DataFactory.create(TaskApi.class);

        refreshLayout = (DratetiaPtrRefresh) this.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMode = 2;
                loadTasks(loadMode);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);

        footView = new YFootView(this, R.drawable.shape_bg_ffffffff_r4dp, recyclerView);
        adapter = new TaskCompleteAdapter();
        adapter.replaceData(taskList);
        recyclerView.setAdapter(adapter);

        adapter.addFooterView(footView);

        loadingTips = (LoadingDataTipsView) this.findViewById(R.id.loading_tips_view);

        // Mode 3 keeps pos, so the request continues from the cursor saved by the last response.
        footView.setOnMoreListener(() -> {
            loadMode = 3;
            loadTasks(loadMode);
        });

        loadFirstPage();
    }

    private void loadTasks(final int mode) {
        if (mode == 1) {
            pos = null;
            loadingTips.showContent();
        }

        if (mode == 2) {
            pos = null;
        }

        taskService.getCompletedTasks(0, 50, pos).enqueue(new Callback<JsonTaskModel>() {
            @Override
            public void onResponse(Call<JsonTaskModel> call, Response<JsonTaskModel> response) {
                JsonTaskModel jsonObj = response.body();
                if (jsonObj != null) {
                    if (jsonObj.getCode() == 1) {
                        // This local taskList shadows the field, so the field is reached through
                        // TaskListCompleteActivity.this.
                        List<TaskModel> taskList = (List<TaskModel>) jsonObj.getListData();

                        if (taskList != null && taskList.size() != 0) {
                            if (pos == null) {
                                // pos为空时，刚进来或者刷新，先清除所有数据后再加载
                                TaskListCompleteActivity.this.taskList.clear();
                                adapter.notifyDataSetChanged();

                                loadingTips.hideAll();
                            }
                            // Example: with 50 items listed and 20 arriving, this calls
                            // notifyItemRangeInserted(50, 20), which covers positions 50 to 69.
                            int preItemCount = TaskListCompleteActivity.this.taskList.size();
                            TaskListCompleteActivity.this.taskList.addAll(taskList);

                            adapter.notifyItemRangeInserted(preItemCount, taskList.size());
                            footView.showViewMore(false);
                        } else {
                            // An empty page on a first load or a refresh still clears old items.
                            // On load-more the old items stay, and the footer is removed because
                            // no page follows.
                            if (pos == null) {
                                TaskListCompleteActivity.this.taskList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (adapter.getDataSize() == 0) {
                                loadingTips.showTip("还没有领取奖励");
                            } else {
                                loadingTips.hideAll();
                            }
                            footView.removeFooter();
                        }

                    } else {
                        // With nothing listed, the server message fills the screen. Otherwise a
                        // toast appears and the footer offers a retry.
                        if (adapter.getDataSize() == 0) {
                            loadingTips.showTip(jsonObj.getMsg());
                        } else {
                            ToastUtils.showShortToast(getBaseContext(), jsonObj.getMsg());

                            loadingTips.hideAll();
                            footView.showMessage("点击重新加载", true);
                        }
                    }
                } else {
                    if (adapter.getDataSize() == 0) {
                        loadingTips.showNetworkError();
                    } else {
                        footView.showMessage("点击重新加载", true);
                    }
                }

                afterLoad(jsonObj);
            }

            @Override
            public void onFailure(Call<JsonTaskModel> call, Throwable e) {
                if (adapter.getDataSize() == 0) {
                    loadingTips.showNetworkError();
                } else {
                    footView.showMessage("点击重新加载", true);
                }

                afterLoad(null);
            }

            void afterLoad(JsonTaskModel jsonObj) {
                // pos is left unchanged on failure or a null body, so a footer retry asks for the
                // same page again.
                refreshLayout.refreshComplete();
                if (jsonObj != null) {
                    pos = jsonObj.getPos();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
