/*
 * Drives the task screens under Robolectric. Each test registers JSON answers for request paths
 * with put, starts the activity, waits with await for the request and polls with until for a
 * condition on the views. The first test follows the mission/list link, checks which rows show and
 * in what order, claims a reward and opens a task's detail. The second opens the claimed-rewards
 * screen from the list's footer. The third registers no answer and checks that no task rows are
 * listed once the footer has appeared. The helpers rows and completeEntry read the ListView's
 * adapter rather than its drawn children.
 */
package cn.branonex.dratetia.ui.discovery.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The task list (from the mission/list link): its rows show under the bar, a done task's reward is
 * claimed with its button, a tapped task's detail opens, and the claimed rewards list shows what was
 * claimed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskJobTest {

    /**
     * JUnit 4 builds a new instance of the test class for each test method, so answers put in one
     * test never reach another.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void listsTheTasksDoneFirstClaimsARewardAndOpensATask() {
        // Three tasks: id 1 is open (0/1) with cate 2, id 3 has cate 7 and no key, and id 2 is
        // done (complate 1). The checks below expect id 2 first, then id 1, and no row for id 3.
        standIn.put("forum.example", "/task/get_task", "{\"code\":1,\"data\":{\"pos\":\"\",\"list\":["
                + "{\"task_id\":\"1\",\"son_task_id\":\"0\",\"cate\":2,\"key\":\"attention\",\"name\":\"关注一位车友\",\"porgess\":\"0/1\",\"total_porgess\":1,\"gold\":5,\"exp\":2},"
                + "{\"task_id\":\"3\",\"son_task_id\":\"0\",\"cate\":7,\"name\":\"旧任务\",\"porgess\":\"0/1\",\"total_porgess\":1},"
                + "{\"task_id\":\"2\",\"son_task_id\":\"0\",\"cate\":1,\"key\":\"joinBar\",\"name\":\"加入一个车轮会\",\"complate\":1,\"porgess\":\"1/1\",\"total_porgess\":1,\"gold\":10,\"exp\":3}]}}");
        // A plain host activity gives the router a context to start from; the intent it starts is
        // taken from the host's shadow and launched by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(host, Uri.parse("dratetia://mission/list")));
        Intent started = shadowOf(host).getNextStartedActivity();
        TaskListActivity screen = Robolectric.buildActivity(TaskListActivity.class, started).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // await returns once the list request has been seen, and until then polls, so the row
        // count is read only after the answer is bound.
        standIn.await("/task/get_task");
        StandInRule.until(() -> rows(list) > 0);

        // the done task first, then the open one; an open task of another category is not listed
        assertEquals(2, rows(list));
        // rowNearTop ties the done task to the top of the list, while row only requires the open
        // task to be present somewhere.
        View done = UsableViews.rowNearTop(list, "加入一个车轮会");
        UsableViews.row(list, "关注一位车友");
        UsableViews.shot(screen, "task-list");

        // The claim answer must be registered before the tap that sends /task/set_gold.
        standIn.put("forum.example", "/task/set_gold", "{\"code\":1,\"data\":{\"ex_info\":{\"user\":{\"gold\":\"110\",\"exp\":\"33\"}}}}");
        UsableViews.tap(done.findViewById(R.id.tvItemTaskAction));
        // task_id 2 is the id of the done task 加入一个车轮会, so the button claims its own row's task.
        assertEquals("2", standIn.await("/task/set_gold").queryParameter("task_id"));
        // The claimed task leaves the list, so the count drops from 2 to 1.
        StandInRule.until(() -> rows(list) == 1);
        assertEquals(1, rows(list));
        // the claimed reward pops up over the list
        android.widget.PopupWindow reward = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup reads +10, the claimed task's gold in the list answer, not the user's new
        // total of 110 in the claim answer.
        assertEquals("+10车轮币", ((TextView) reward.getContentView().findViewById(R.id.tvItemTaskGold)).getText().toString());

        // Waiting until no view shows the claimed task's name keeps the next lookup from landing
        // on its stale row.
        StandInRule.until(() -> UsableViews.text(list, "加入一个车轮会") == null);
        UsableViews.tap(UsableViews.rowNearTop(list, "关注一位车友"));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        TaskDetailActivity shown = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        assertEquals("关注一位车友", ((TextView) shown.findViewById(2131299545)).getText().toString());
        // 5 is the gold of task 1 in the list answer.
        assertEquals("5", ((TextView) shown.findViewById(2131299541)).getText().toString());
        UsableViews.assertUsable(shown.findViewById(R.id.do_task_view));
        UsableViews.shot(shown, "task-detail");
    }

    @Test
    public void theClaimedRewardsListShowsTheCompletedTasks() {
        // An empty task list leaves the screen with no task rows, only the footer that leads to
        // the claimed rewards.
        standIn.put("forum.example", "/task/get_task", "{\"code\":1,\"data\":{\"pos\":\"\",\"list\":[]}}");
        // One completed task, so the claimed screen should bind a single task row at position 0.
        standIn.put("forum.example", "/task/get_complete_task", "{\"code\":1,\"data\":{\"pos\":\"9\",\"list\":["
                + "{\"task_id\":\"7\",\"cate\":1,\"name\":\"完善资料\",\"complate\":1,\"gold\":20,\"exp\":5,\"get_time\":1700000000}]}}");
        TaskListActivity screen = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        standIn.await("/task/get_task");
        StandInRule.until(() -> completeEntry(list) != null);
        UsableViews.tap(completeEntry(list));
        Intent complete = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskListCompleteActivity.class.getName(), complete.getComponent().getClassName());

        TaskListCompleteActivity done = Robolectric.buildActivity(TaskListCompleteActivity.class, complete).setup().get();
        RecyclerView rows = done.findViewById(R.id.listview);
        assertNotNull(standIn.await("/task/get_complete_task"));
        // The adapter counts more items than the one task, so the wait is for more than one;
        // position 0 is the task's row.
        StandInRule.until(() -> rows.getAdapter().getItemCount() > 1);
        // The holder is created and bound by hand, so its text can be read without waiting for the
        // RecyclerView to lay out children.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("完善资料", ((TextView) row.itemView.findViewById(R.id.tvItemTaskTitle)).getText().toString());
    }

    @Test
    public void anErrorAnswerToTheTaskListLeavesTheScreenUsable() {
        // No answer is registered for /task/get_task in this test.
        TaskListActivity screen = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        standIn.await("/task/get_task");
        // The footer is added once the first load has been handled, so waiting for it makes the
        // zero-row check come after the load rather than before.
        StandInRule.until(() -> completeEntry(list) != null);
        assertEquals(0, rows(list));
    }

    private static int rows(ListView list) {
        // A ListView with headers or footers counts them in its adapter; subtracting both leaves
        // task rows only, e.g. 2 tasks plus 1 footer give a count of 3 and rows of 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The footer that opens the claimed rewards, once the first load added it. */
    private static View completeEntry(ListView list) {
        // Walks from the end because footers follow the rows; getView with a null convertView
        // builds each item fresh.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View view = list.getAdapter().getView(i, null, list);
            // Matches a ViewGroup whose first child is a TextView reading 查看已领取的奖励; contentEquals
            // compares the CharSequence directly, so styled text still matches. The TextView
            // itself is returned, since that is what gets tapped.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof TextView
                    && "查看已领取的奖励".contentEquals(((TextView) ((ViewGroup) view).getChildAt(0)).getText())) {
                return ((ViewGroup) view).getChildAt(0);
            }
        }
        return null;
    }
}
