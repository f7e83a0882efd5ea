/*
 * Covers both steps of creating an activity under Robolectric with native graphics, so views have
 * real sizes when they are tapped. The first test drives the type grid. The other three open the
 * form through open() and fill it with two helpers: pickRange sets and confirms the time dialog,
 * and choosePlaceAndType answers the two result screens the form starts. Results are read from
 * toasts, from started intents and from the ActParam the form stores. The draft test leaves one
 * form instance and then reads the same stored values from a new one.
 */
package cn.branonex.dratetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.activity.ActParam;
import cn.branonex.dratetia.model.activity.ActivityCreateTypeModel;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.prefs.ActParamUtils;

/**
 * Creating an activity: the type grid hands the forum and the type on to the second step, and the
 * title, time, place and type form (its rows tapped once shown with a size) checks its values and
 * hands them on to the composer, keeping a draft when left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCreateStepJobTest {

    /**
     * Built without signedIn(); answers are put per test, and the form tests store none.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theTypeGridOpensTheSecondStepWithTheForumAndType() {
        // Two types are stored, yet the grid is expected to hold three rows; the third is the
        // fixed entry checked below.
        standIn.put("forum.api.example", "/activity/types", "{\"code\":1,\"data\":["
                + "{\"act_t_id\":\"1\",\"title\":\"自驾游\"},{\"act_t_id\":\"2\",\"title\":\"洗车聚会\"}]}");
        // The recent fix time is written to the location prefs before setup(), so it is already
        // there when the screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("location_prefs", Context.MODE_PRIVATE).edit()
                .putLong("pre_location_time", System.currentTimeMillis()).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateStepOneActivity.class);
        // The key is spelled extar_fid, as the screens read it; open() uses the same spelling.
        intent.putExtra("extar_fid", "88");
        ActivityCreateStepOneActivity step = Robolectric.buildActivity(ActivityCreateStepOneActivity.class, intent).setup().get();
        GridView grid = step.findViewById(R.id.gridview);

        // Polls because the rows appear only after the types answer; 3 is the two stored types
        // plus the fixed entry.
        StandInRule.until(() -> grid.getAdapter().getCount() == 3);
        // Position 2, the last row, comes after the two stored types.
        View other = grid.getAdapter().getView(2, null, grid);
        assertEquals("我有其他想法", ((TextView) other.findViewById(R.id.activity_type_title)).getText().toString());
        // The type's row starts step two, carrying this screen's forum id and the tapped type's
        // title.
        UsableViews.tap(UsableViews.row(grid, "自驾游"));
        Intent next = shadowOf(step).getNextStartedActivity();
        assertEquals(ActivityCreateStepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("extar_fid"));
        assertEquals("自驾游", next.getStringExtra("extar_title"));
    }

    @Test
    public void theFormChecksItsValuesAndHandsThemToTheComposer() {
        ActivityCreateStep step = open();
        // Shot of the untouched form, taken before any input changes it.
        UsableViews.shot(step, "activity-create-empty");
        // A two-character title fails the four-character minimum, so the title rule gives the
        // first toast; the seven-character title typed next passes it, and the time rule answers
        // instead.
        UsableViews.type(step.findViewById(R.id.act_edit_tv), "自驾");
        UsableViews.tap(step.findViewById(R.id.act_next_step));
        assertEquals("活动标题至少4个字", ShadowToast.getTextOfLatestToast());
        UsableViews.type(step.findViewById(R.id.act_edit_tv), "周末自驾去海边");
        UsableViews.tap(step.findViewById(R.id.act_next_step));
        assertEquals("请选择活动时间", ShadowToast.getTextOfLatestToast());

        // Start one day ahead and end two days ahead, both at 10:00, so the range is valid; start
        // is the picked start in milliseconds.
        long start = pickRange(step, 1, 2);
        TextView startRow = UsableViews.assertUsable(step.findViewById(R.id.start_time_tv));
        // Compares only the leading yyyy-MM-dd HH:mm part in the default time zone, because the
        // row may have more text after it.
        assertTrue(startRow.getText().toString().startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(start)));
        UsableViews.assertUsable(step.findViewById(R.id.act_end_time_layout));
        // With title and time passing, the place is the next rule to fail.
        UsableViews.tap(step.findViewById(R.id.act_next_step));
        assertEquals("活动地址不能为空", ShadowToast.getTextOfLatestToast());

        choosePlaceAndType(step);
        assertEquals("东湖公园", UsableViews.<TextView>assertUsable(step.findViewById(R.id.act_loc_tv)).getText().toString());
        assertEquals("自驾游", UsableViews.<TextView>assertUsable(step.findViewById(R.id.act_type_tv)).getText().toString());
        UsableViews.shot(step, "activity-create-filled");
        // The composer is opened from the toolbar's "下一步" action, not from the form's own next
        // button.
        UsableViews.tap(UsableViews.text(step.getToolbar(), "下一步"));
        Intent composer = shadowOf(step).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), composer.getComponent().getClassName());
        // The composer is started with request type 7 and the forum id that open() passed in.
        assertEquals(7, composer.getIntExtra("tag_req_type", 0));
        assertEquals("88", composer.getStringExtra("tag_forum_id"));
        // The stored ActParam keeps the start time in seconds, hence start / 1000L.
        ActParam param = ActParamUtils.getActParam(step);
        assertEquals(start / 1000L, param.getStart_time());
        assertEquals("东湖公园", param.getLocation());
        // Zero delta: the coordinates must arrive exactly as the location result gave them.
        assertEquals(30.5, param.getA_lat(), 0.0);
        assertEquals(114.3, param.getA_lng(), 0.0);
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        ActivityCreateStep step = open();
        ((EditText) step.findViewById(R.id.act_edit_tv)).setText("周末自驾去海边");
        // Start two days ahead and end one day ahead, both at 10:00, so the start is a full day
        // after the end.
        pickRange(step, 2, 1);
        choosePlaceAndType(step);
        UsableViews.tap(step.findViewById(R.id.act_next_step));
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // Drains every started intent and checks that none went to the composer, whatever else the
        // form started.
        for (Intent next; (next = shadowOf(step).getNextStartedActivity()) != null; ) {
            assertNotEquals(ForumSendTopicActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void leavingKeepsADraftThatTheNextVisitShows() {
        ActivityCreateStep step = open();
        ((EditText) step.findViewById(R.id.act_edit_tv)).setText("周末自驾去海边");
        choosePlaceAndType(step);
        // Leaving through back stores the draft that the next open() reads.
        step.onBackPressed();

        // A new activity instance, so the values it shows can only come from the stored draft.
        ActivityCreateStep again = open();
        assertEquals("周末自驾去海边", ((EditText) again.findViewById(R.id.act_edit_tv)).getText().toString());
        assertEquals("东湖公园", ((TextView) again.findViewById(R.id.act_loc_tv)).getText().toString());
        assertEquals("自驾游", ((TextView) again.findViewById(R.id.act_type_tv)).getText().toString());
    }

    /**
     * Opens the form with forum id 88, the id the composer checks expect.
     */
    private static ActivityCreateStep open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateStep.class);
        intent.putExtra("extar_fid", "88");
        return Robolectric.buildActivity(ActivityCreateStep.class, intent).setup().get();
    }

    /** Picks a start and an end the given numbers of days ahead in the time dialog; gives the start. */
    private static long pickRange(ActivityCreateStep step, int startDays, int endDays) {
        // The tap opens the time dialog, which is read back as the latest dialog.
        UsableViews.tap(step.findViewById(R.id.act_selete_time));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // Flattens the dialog's view tree, so pickers and buttons are found at any depth, in tree
        // order.
        collect(dialog.getWindow().getDecorView(), views);
        // Days ahead per DatePicker in tree order: the first found gets startDays, the second
        // endDays; the dialog is expected to hold at most two.
        int[] days = {startDays, endDays};
        long start = 0;
        int side = 0;
        for (View view : views) {
            if (view instanceof DatePicker) {
                Calendar day = Calendar.getInstance();
                // Counts from the current date, so startDays 1 on the 30th of a 30-day month gives
                // the 1st of the next month, because Calendar.add rolls the month.
                day.add(Calendar.DAY_OF_MONTH, days[side]);
                ((DatePicker) view).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                // Only the first picker sets the returned start. Its time is set to 10:00:00.000
                // to match the time pickers, so the start the form stores equals this value.
                if (side++ == 0) {
                    day.set(Calendar.HOUR_OF_DAY, 10);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    start = day.getTimeInMillis();
                }
            } else if (view instanceof TimePicker) {
                ((TimePicker) view).setHour(10);
                ((TimePicker) view).setMinute(0);
            }
        }
        // Confirms only after every picker is set, tapping each button whose text is "确定".
        for (View view : views) {
            if (view instanceof Button && "确定".contentEquals(((Button) view).getText())) {
                UsableViews.tap(view);
            }
        }
        // Stays 0 if the dialog held no DatePicker.
        return start;
    }

    /**
     * Pre-order: a group is added before its children.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Answers the place and type screens that the form opens. */
    private static void choosePlaceAndType(ActivityCreateStep step) {
        // The place row starts the location screen for a result, which the test answers directly
        // without running that screen.
        UsableViews.tap(step.findViewById(R.id.act_addr_layout));
        ShadowActivity.IntentForResult place = shadowOf(step).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), place.intent.getComponent().getClassName());
        // Address and coordinates go back as extras, with the coordinates as doubles; the submit
        // test later expects 30.5 and 114.3.
        shadowOf(step).receiveResult(place.intent, Activity.RESULT_OK, new Intent()
                .putExtra("location_addr", "东湖公园").putExtra("location_lat", 30.5).putExtra("location_lng", 114.3));

        UsableViews.tap(step.findViewById(R.id.act_type_layout));
        // The type screen is answered the same way, with a model whose title fills the type row.
        ShadowActivity.IntentForResult type = shadowOf(step).getNextStartedActivityForResult();
        ActivityCreateTypeModel model = new ActivityCreateTypeModel();
        model.setAct_t_id("1");
        model.setTitle("自驾游");
        shadowOf(step).receiveResult(type.intent, Activity.RESULT_OK, new Intent().putExtra("extra_type_model", model));
    }
}
