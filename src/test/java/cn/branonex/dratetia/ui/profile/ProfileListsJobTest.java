/*
 * Starts three screens directly with their extras and checks each against one served answer. The
 * activities and forums lists are read through their adapters after waiting for the expected row
 * count. The auth rule page loads a fixed web page at once and shows its button only once its rule
 * request has been answered. The button passes the car id and name on to VIPUserAuthActivity, and
 * an OK result from there becomes this page's result.
 */
package cn.branonex.dratetia.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cn.branonex.dratetia.ui.StandInRule.rows;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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
 * The profile's pages that nothing in the build starts (opened by their manifest entries): the
 * signed-in user's activities, another user's forums, and the owner authentication's rule page
 * whose button, once the rule came, leads to the authentication of its car.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileListsJobTest {

    /**
     * Host that all three answers are served on.
     */
    private static final String HOST = "forum.api.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myActivitiesListTheBackendsActivities() {
        // One activity by uid 1001, plus a users map that holds that same uid.
        standIn.put(HOST, "/activity/user", "{\"code\":1,\"pos\":\"7\",\"data\":{\"activity\":[{\"act2_id\":\"7\","
                + "\"uid\":\"1001\",\"title\":\"周末自驾\",\"address\":\"西湖\",\"start_time\":\"0\"}],"
                + "\"users\":{\"1001\":{\"uid\":\"1001\",\"nick\":\"driver\"}}}}");
        ProfileMyActActivity screen = Robolectric.buildActivity(ProfileMyActActivity.class,
                new Intent(app, ProfileMyActActivity.class).putExtra("profile_user_id", "1001")).setup().get();
        // The profile_user_id extra becomes the uid of the request.
        assertEquals("1001", standIn.await("/activity/user").queryParameter("uid"));
        ListView list = screen.findViewById(R.id.pullRefresh);
        // Waits until the adapter holds the single activity before reading any row.
        StandInRule.until(() -> rows(list).getCount() == 1);
        // The title follows the viewed user: 1001, the signed-in id, gets the own title, while
        // 2001 in the next test gets the other-user title.
        assertEquals("我的活动", screen.getToolbar().getTitle().toString());
        // Row 0 is the only activity, and a null convertView makes the adapter inflate a new row.
        View row = rows(list).getView(0, null, list);
        assertEquals("周末自驾", ((TextView) row.findViewById(R.id.activity_item_title)).getText().toString());
        assertEquals("西湖", ((TextView) row.findViewById(R.id.activity_item_address)).getText().toString());
    }

    @Test
    public void anotherUsersForumsListTheForumsTheyJoined() {
        // Two forums are served; the second is checked so the test covers more than the first row.
        standIn.put(HOST, "/forum/get_forums", "{\"code\":1,\"data\":{\"forum\":[{\"fid\":\"3\",\"name\":\"奥迪A4车友会\"},"
                + "{\"fid\":\"4\",\"name\":\"杭州车友会\"}]}}");
        ProfileMyForumsActivity screen = Robolectric.buildActivity(ProfileMyForumsActivity.class,
                new Intent(app, ProfileMyForumsActivity.class).putExtra("profile_user_id", "2001")).setup().get();
        assertEquals("2001", standIn.await("/forum/get_forums").queryParameter("uid"));
        ListView list = screen.findViewById(R.id.pullRefresh);
        // Both rows must be present before index 1 is read.
        StandInRule.until(() -> rows(list).getCount() == 2);
        assertEquals("TA的吧", screen.getToolbar().getTitle().toString());
        View row = rows(list).getView(1, null, list);
        // The name view is looked up by a raw resource id.
        assertEquals("杭州车友会", ((TextView) row.findViewById(2131296486)).getText().toString());
    }

    @Test
    public void authRulePageLeadsToTheAuthenticationOfItsCar() {
        // The rule's answer is only code 1; its arrival is what shows the button here.
        standIn.put(HOST, "/auth_user/auth_rule", "{\"code\":1}");
        VIPUserAuthRuleActivity screen = Robolectric.buildActivity(VIPUserAuthRuleActivity.class,
                new Intent(app, VIPUserAuthRuleActivity.class).putExtra("extra_type", 1)
                        .putExtra("extra_car_id", "55").putExtra("extra_car_name", "奥迪A4")).setup().get();
        WebView page = screen.findViewById(R.id.webView);
        // The web page is loaded during setup, before the rule request is awaited.
        assertEquals("http://picture.vendor.example/play30301/rzcztq.html", shadowOf(page).getLastLoadedUrl());
        standIn.await("/auth_user/auth_rule");
        View button = screen.findViewById(R.id.commit_btn);
        // The commit button stays hidden until the rule's answer is handled.
        StandInRule.until(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("去认证", ((TextView) screen.findViewById(R.id.commit_tv)).getText().toString());

        UsableViews.tap(button);
        Intent auth = shadowOf(screen).getNextStartedActivity();
        assertEquals(VIPUserAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("55", auth.getStringExtra("extra_car_id"));
        assertEquals("奥迪A4", auth.getStringExtra("extra_car_name"));
        // Feeds an OK result back from the authentication screen; the page must pass it on as its
        // own result.
        shadowOf(screen).receiveResult(auth, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
