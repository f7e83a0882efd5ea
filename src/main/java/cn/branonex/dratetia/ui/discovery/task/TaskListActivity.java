/*
 * Shows the reward task list: it requests tasks through TaskApi, reorders them with sortTasks,
 * fills the adapter, and builds a header row of icon links from the same response. Only initViews
 * runs the first load, with mode 1. Pull-to-refresh, any returning activity result and the
 * task-complete broadcast all reload with mode 2. Tapping a reward calls claimReward, which posts
 * the claim, saves the returned gold and exp, shows rewardPopup briefly and removes the task from
 * the list. The field pos holds the cursor between requests, and both modes reset it to null
 * before requesting.
 */
package cn.branonex.dratetia.ui.discovery.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.TaskApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.discovery.task.JsonGetTaskReward;
import cn.branonex.dratetia.model.discovery.task.JsonTaskModel;
import cn.branonex.dratetia.model.discovery.task.TaskModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.discovery.task.adapter.TaskListAdapter;
import cn.branonex.dratetia.ui.discovery.task.widget.TaskRewardPopup;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends BaseActivity {

    // 控件
    private LoadingDataTipsView loadingTips;
    private PullRefreshListView listView;

    private TaskListAdapter adapter;

    // 数据
    private String pos;
    private TaskApi taskService;
    /**
     * Header view made by createHeaderView; it stays GONE until fillIconList receives response
     * data.
     */
    View iconBar;

    /**
     * Created once in initViews. onDestroy dismisses it and sets it to null, and the delayed
     * dismiss in claimReward checks for null, so nothing touches it after destroy.
     */
    private TaskRewardPopup rewardPopup;
    private Context context;
    /**
     * Created with no looper argument while the activity is built on the main thread; it closes
     * the reward popup 1100 ms after it is shown.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_list_layout;
    }

    private void loadFirstPage() {
        // Mode 1 shows the loading content and keeps pull-to-refresh off until the response
        // arrives.
        loadTasks(1);
    }

    private void initTitle() {
        setBackNavigation();
        getToolbar2().setTitle("任务奖励");
    }

    private View createCompleteEntry() {
        LinearLayout layout = new LinearLayout(this);

        // The wrapper becomes a ListView footer, so it needs AbsListView.LayoutParams rather than
        // LinearLayout ones.
        AbsListView.LayoutParams viewLayout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(viewLayout);

        TextView textView = new TextView(this);
        // This is 10dp. It serves as the side margins and as the inner padding on all four sides,
        // while the top and bottom margins are 15dp.
        int textPadding15 = DensityUtils.dip2px(10f);

        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.topMargin = DensityUtils.dip2px(15f);
        textLayout.bottomMargin = DensityUtils.dip2px(15f);
        textLayout.leftMargin = textPadding15;
        textLayout.rightMargin = textPadding15;
        textView.setLayoutParams(textLayout);

        textView.setGravity(Gravity.CENTER);
        textView.setPadding(textPadding15, textPadding15, textPadding15, textPadding15);
        textView.setBackgroundResource(R.drawable.bg_task_gradient);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);


        textView.setText("查看已领取的奖励");
        // Opens the list of rewards already claimed.
        textView.setOnClickListener(v -> startActivity(new Intent(v.getContext(), TaskListCompleteActivity.class)));

        layout.addView(textView);
        return layout;
    }

    private View createHeaderView() {
        // Inflated without a parent; initViews attaches it with addHeaderView.
        iconBar = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.task_list_icon_bar, null);
        // Hidden so an empty bar is not shown before fillIconList has data.
        iconBar.setVisibility(View.GONE);

        return iconBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, triggers a mode-2 reload,
        // which also ends the pull-refresh indicator.
        loadTasks(2);
    }

    @Override
    protected void onDestroy() {
        if (rewardPopup != null) {
            try {
                // Dismissing while the activity is being destroyed can throw, so the error is only
                // logged. Setting the field to null afterwards makes the pending delayed dismiss
                // skip it.
                rewardPopup.dismiss();
            } catch (Exception e) {
                Logger.printException(e);
            }
            rewardPopup = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        this.context = this;
        taskService = DataFactory.create(TaskApi.class);
        initTitle();
        listView = (PullRefreshListView) findViewById(R.id.listview);
        loadingTips = (LoadingDataTipsView) findViewById(R.id.loading_tips_view);
        adapter = new TaskListAdapter(this);
        listView.setAdapter(adapter);
        rewardPopup = new TaskRewardPopup(this);

        adapter.setListener(new TaskListAdapter.TaskListener() {
            @Override
            public void onRewardClick(TaskModel task) {
                claimReward(task);
            }

            @Override
            public void onItemClick(View view, TaskModel task) {
                Intent intent = new Intent(view.getContext(), TaskDetailActivity.class);
                // The task is passed under the key tag_task_model, so TaskModel must be a type
                // that putExtra accepts.
                intent.putExtra("tag_task_model", task);
                startActivity(intent);
            }
        });

        listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdate() {
                // pos is cleared so the refresh requests without a cursor; loadTasks(2) clears it
                // as well.
                pos = null;
                loadTasks(2);
            }

            public void onLoadMore() {

            }
        });
        // Load-more is switched off here, and onLoadMore is left empty.
        listView.setmEnableDownLoad(false);
        // Added before loadFirstPage, so iconBar exists when the first response calls
        // fillIconList.
        listView.addHeaderView(createHeaderView());
        loadFirstPage();
        AppInitializer.taskListFlag = 0;
    }

    /**
     * Mode 1 is the initial load and mode 2 is a refresh. afterLoad only acts for these two
     * values.
     */
    private void loadTasks(final int mode) {
        if (mode == 1) {
            loadingTips.showContent();
            // Pulling stays off until afterLoad turns it back on, so a refresh cannot start during
            // the first load.
            listView.setHeadPullEnabled(false);

            pos = null;
        }

        if (mode == 2) {
            pos = null;
        }

        // The cursor is captured because the field can change before the callback runs, and a null
        // value makes the response replace the list. Every caller passes mode 1 or 2, and both set
        // pos to null, so each successful response replaces the adapter's items.
        final String requestPos = pos;
        taskService.getTasks(0, 50, pos).enqueue(new Callback<JsonTaskModel>() {
            @Override
            public void onResponse(Call<JsonTaskModel> call, Response<JsonTaskModel> response) {

                JsonTaskModel jsonObj = response.body();
                // Retrofit gives a null body for non-2xx responses. The network error is shown
                // only when nothing is listed yet, so earlier items stay visible.
                if (jsonObj == null) {
                    if (adapter.getCount() == 0) {
                        loadingTips.showNetworkError();
                    }
                    afterLoad();
                    return;
                }

                if (jsonObj.getCode() == 1) {
                    if (jsonObj.getData() != null && jsonObj.getData().getList() != null) {
                        if (requestPos == null) {
                            adapter.clear();
                        }

                        adapter.addItems(sortTasks(jsonObj.getData().getList()));
                        // The cursor returned by the server is kept for the next request.
                        pos = jsonObj.getData().getPos();

                        loadingTips.hideAll();
                    } else {
                        if (pos == null) {
                            if (adapter.getCount() == 0) {
                                loadingTips.showTip("数据为空");
                            }
                        }
                    }

                    // Runs for every code-1 response, even when the list is missing, so the icon
                    // header is rebuilt whenever data is present.
                    fillIconList(jsonObj.getData());
                } else {
                    loadingTips.showTip(jsonObj.getMsg());
                }

                afterLoad();
            }

            @Override
            public void onFailure(Call<JsonTaskModel> call, Throwable e) {
                if (adapter.getCount() == 0) {
                    loadingTips.showNetworkError();
                }
                afterLoad();
            }

            // Shared tail of the success and failure paths. Mode 1 re-enables pulling and appends
            // the completed-rewards footer, and since only the first load uses mode 1, that footer
            // is added once. Mode 2 stops the refresh animation.
            void afterLoad() {
                if (mode == 1) {
                    listView.setHeadPullEnabled(true);
                    listView.addFooterView(createCompleteEntry());
                }

                if (mode == 2) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        // Registers the task-complete action so that handleBroadcast can reload when the broadcast
        // arrives.
        intentFilter.addAction("action_task_complete_refresh");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("action_task_complete_refresh".equals(intent.getAction())) {
            pos = null;
            loadTasks(2);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 排序任务，已完成的在最前，其余按分类 1 到 5 依次排列，其他分类不保留
     */
    private List<TaskModel> sortTasks(List<TaskModel> taskList) {
        // The caller passes getList() only after checking it is non-null, so this branch is not
        // reached from loadTasks.
        if (taskList == null) {
            return null;
        }

        // Makes six passes over the input, each keeping input order. The first pass takes every
        // completed task whatever its cate, and the next five take the uncompleted tasks of cate 1
        // through 5. Example: [A cate 3, B cate 1 completed, C cate 1, D cate 7] becomes [B, C,
        // A]. D is left out, and a completed task of cate 7 would still be kept first.
        List<TaskModel> newtaskList = new ArrayList<>();

        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getComplate() == 1) {
                newtaskList.add(taskList.get(i));
            }
        }

        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getCate() == 1) {
                if (taskList.get(i).getComplate() != 1) {
                    newtaskList.add(taskList.get(i));
                }
            }
        }

        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getCate() == 2) {
                if (taskList.get(i).getComplate() != 1) {
                    newtaskList.add(taskList.get(i));
                }

            }
        }

        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getCate() == 3) {
                if (taskList.get(i).getComplate() != 1) {
                    newtaskList.add(taskList.get(i));
                }

            }
        }

        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getCate() == 4) {
                if (taskList.get(i).getComplate() != 1) {
                    newtaskList.add(taskList.get(i));
                }

            }
        }

        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getCate() == 5) {
                if (taskList.get(i).getComplate() != 1) {
                    newtaskList.add(taskList.get(i));
                }

            }
        }

        return newtaskList;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TaskListActivity.class));
    }


    //领取奖励
    private void claimReward(TaskModel task) {
        // A null task shows a failure toast, and no request is sent.
        if (task == null) {
            ToastUtils.showShortToast(this, "领取奖励失败");
            return;
        }

        // The loading dialog stays up until the response. On a null body or a failure it switches
        // to an error state.
        tips.showLoading("正在领取...");
        taskService.setTaskGold(String.valueOf(task.getTask_id()), String.valueOf(task.getSon_task_id()), String.valueOf(task.getTask_time())).enqueue(new Callback<JsonGetTaskReward>() {
            @Override
            public void onResponse(Call<JsonGetTaskReward> call, Response<JsonGetTaskReward> response) {
                JsonGetTaskReward taskReward = response.body();
                if (taskReward == null) {
                    tips.showNetError();
                    return;
                }
                if (taskReward.getCode() == 1) {
                    if (taskReward.getData() != null) {
                        // Saves the updated user gold and exp from ex_info before the popup
                        // appears.
                        UserPrefs.saveGoldExpFromUser(taskReward.getData().getEx_info().getUser(), getBaseContext());

                        // The popup is shown only when it is not already visible and the activity
                        // is not finishing, so rapid claims do not open it twice.
                        if (rewardPopup != null && !rewardPopup.isShowing() && !isFinishing()) {
                            rewardPopup.showReward(listView, task.getGold(), task.getExp());
                        }

                        // Closes the popup 1100 ms later. The null check skips this once onDestroy
                        // has released the popup.
                        handler.postDelayed(() -> {
                            if (context != null && rewardPopup != null) {
                                try {
                                    rewardPopup.dismiss();
                                } catch (Exception e) {
                                    Logger.printException(e);
                                }
                            }
                        }, 1100);
                    }

                    // On code 1 the claimed task is removed from the adapter's items, even when
                    // data is null, and the list is redrawn.
                    adapter.getItems().remove(task);
                    adapter.notifyDataSetChanged();
                } else {
                    tips.showFail(taskReward.getMsg());
                }
                tips.dismiss();
            }

            @Override
            public void onFailure(Call<JsonGetTaskReward> call, Throwable e) {
                tips.showNetError();
            }
        });
    }

    private void fillIconList(JsonTaskModel.Data data) {
        // Rebuilds the header's icon row from data.icon_list. removeAllViews runs first, so
        // repeated loads do not duplicate icons.
        if (data != null && iconBar != null) {
            iconBar.setVisibility(View.VISIBLE);
            LinearLayout list = iconBar.findViewById(R.id.task_icon_list);

            list.removeAllViews();

            List<JsonTaskModel.Data.IconListData> iconListDatas = data.icon_list;
            if (iconListDatas != null) {
                for (JsonTaskModel.Data.IconListData d : iconListDatas) {
                    View itemView = View.inflate(list.getContext(), R.layout.task_list_icon_item, null);
                    ImageView icon = itemView.findViewById(R.id.task_item_icon);
                    TextView title = itemView.findViewById(R.id.task_item_txt);

                    Context itemContext = list.getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.setImageView(icon);
                    builder.setUrl(d.pic);
                    ImageLoader.load(itemContext, builder.build());

                    try {
                        // parseColor throws when the value cannot be parsed, and the text then
                        // keeps its default colour.
                        title.setTextColor(Color.parseColor(d.text_color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    title.setText(d.text);

                    // A width of 0 with weight 1 splits the row evenly; for example, four icons
                    // each take a quarter.
                    LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.weight = 1;

                    list.addView(itemView, linearLayout);

                    // Each icon opens its own link in the in-app browser.
                    itemView.setOnClickListener(v -> CommonBrowserActivity.openNewsUrl(list.getContext(), d.link));
                }
            }
        }
    }
}
