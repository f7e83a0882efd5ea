/*
 * Two tests each open an activity list screen with its extra, wait for its request and its first
 * row, and then follow its way out to ActivityMainActivity. The forum test also builds that home
 * and reads the first row of its official tab. The city test only checks that the home was
 * started. Rows are read by building adapter views directly, and findText walks the view tree to
 * find a label by its text.
 */
package cn.branonex.dratetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A forum's activities and a city's activities (named in the manifest), and the activities home
 * that their "更多活动" opens, whose official tab lists the staff's activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityForumAndMainJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void listsTheForumsActivitiesAndOpensTheActivitiesHome() {
        // Rows name users by uid, which is resolved through the users map; only the title is
        // checked.
        standIn.put("forum.api.example", "/activity/forum", "{\"code\":1,\"data\":{\"activity\":["
                + "{\"tid\":\"t1\",\"uid\":\"u1\",\"title\":\"周末自驾东湖\"}],\"users\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"小王\"}}}}");
        standIn.put("forum.api.example", "/activity/official_activity", "{\"code\":1,\"data\":{\"activity\":["
                + "{\"tid\":\"t9\",\"uid\":\"u2\",\"title\":\"官方试驾会\"}],\"users\":{}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityForumInnerActivity.class);
        intent.putExtra(ActivityForumInnerActivity.fidExtraKey, "88");
        ActivityForumInnerActivity forum = Robolectric.buildActivity(ActivityForumInnerActivity.class, intent).setup().get();

        // await gives back the recorded request, so the fid check reads what the screen actually
        // sent.
        assertEquals("88", standIn.await("/activity/forum").queryParameter("fid"));
        ListView list = forum.findViewById(R.id.member_list);
        // Data rows start after the header views, so the first one sits at index
        // getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        // The count includes headers and footers, so anything above their sum means at least one
        // data row has arrived.
        StandInRule.until(() -> list.getAdapter().getCount() > first + list.getFooterViewsCount());
        TextView title = list.getAdapter().getView(first, null, list).findViewById(R.id.activity_item_title);
        assertEquals("周末自驾东湖", title.getText().toString());

        // Triggers the toolbar menu item with id 1, which the check below shows starts the home.
        forum.getToolbar().getMenu().performIdentifierAction(1, 0);
        Intent home = shadowOf(forum).getNextStartedActivity();
        assertEquals(ActivityMainActivity.class.getName(), home.getComponent().getClassName());
        ActivityMainActivity main = Robolectric.buildActivity(ActivityMainActivity.class, home).setup().get();
        standIn.await("/activity/official_activity");
        // Expects the official tab to be the first fragment the manager holds.
        OfficialActivitiesFragment official = (OfficialActivitiesFragment) main.getSupportFragmentManager().getFragments().get(0);
        StandInRule.until(() -> official.adapter.getCount() > 0);
        TextView row = official.adapter.getView(0, null, official.listView).findViewById(R.id.activity_item_title);
        assertEquals("官方试驾会", row.getText().toString());
    }

    @Test
    public void listsTheCitysActivitiesAndOpensTheActivitiesHome() {
        standIn.put("forum.api.example", "/activity/city_activity", "{\"code\":1,\"data\":{\"activity\":["
                + "{\"tid\":\"t3\",\"uid\":\"u1\",\"title\":\"江滩夜跑\"}],\"users\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"小王\"}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCityActivity.class);
        intent.putExtra(ActivityCityActivity.KEY_CITY_NAME, "武汉");
        intent.putExtra(ActivityCityActivity.KEY_CITY_CODE, "420100");
        ActivityCityActivity city = Robolectric.buildActivity(ActivityCityActivity.class, intent).setup().get();

        // The city code, not the name, goes out as city_code.
        assertEquals("420100", standIn.await("/activity/city_activity").queryParameter("city_code"));
        StandInRule.until(() -> city.adapter.getCount() > 0);
        TextView row = city.adapter.getView(0, null, city.listView).findViewById(R.id.activity_item_title);
        assertEquals("江滩夜跑", row.getText().toString());

        // The "更多活动" label is found by its text, not by an id.
        TextView more = findText(city.getWindow().getDecorView(), "更多活动");
        UsableViews.tap(more);
        assertEquals(ActivityMainActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if there is none.
     */
    private static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
