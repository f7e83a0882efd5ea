/*
 * Covers ProfileDetailActivity for another user and for the signed-in user. Each test serves
 * /user/info, opens the screen through open with the uid extra, and waits for a text bound from
 * the answer before checking the rest. For the other user it checks the header fields, the remark
 * row and a managed forum that opens ForumMainAreaActivity. On the own page the remark row is
 * gone, and the title bar's right button starts the edit screen for result with the loaded
 * UserInfo.
 */
package cn.branonex.dratetia.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.setting.ProfileEditPersonInfoActivity;

/**
 * The older user detail page, opened from its manifest entry with the user's id (nothing in the
 * tree starts it): it shows the user the backend holds with the forums of the car and those the
 * user manages; on the own page the edit button opens the older edit screen with that user.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailJobTest {

    /**
     * Host that both tests register /user/info under.
     */
    private static final String HOST = "forum.api.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity with the user id under extra_userid, and setup takes it through create,
     * start and resume before it is returned.
     */
    private ProfileDetailActivity open(String uid) {
        return Robolectric.buildActivity(ProfileDetailActivity.class,
                new Intent(app, ProfileDetailActivity.class).putExtra("extra_userid", uid)).setup().get();
    }

    @Test
    public void anotherUsersDetailShowsTheBackendsUserAndForums() {
        // is_following 1, one host_forum and one managed forum. The host forum's name is what the
        // car name view shows, and manages fills bazhuLayout.
        standIn.put(HOST, "/user/info", "{\"code\":1,\"data\":{\"uid\":\"2001\",\"nick\":\"老王\",\"level\":5,"
                + "\"gold\":\"120\",\"sex\":\"1\",\"sign\":\"爱车\",\"city_name\":\"杭州\",\"is_following\":1,"
                + "\"host_forum\":[{\"fid\":\"77\",\"name\":\"奥迪A6L\",\"type\":\"1\"}],"
                + "\"admin\":{\"manages\":[{\"fid\":\"9\",\"name\":\"杭州车友会\"}]}}}");
        ProfileDetailActivity screen = open("2001");
        // await returns the recorded request, so the uid sent can be checked against the one the
        // screen was opened with.
        assertEquals("2001", standIn.await("/user/info").queryParameter("uid"));
        TextView nick = screen.findViewById(R.id.profile_detail_head_nickname);
        // Polls until the nick is bound, which marks the answer as applied before the other fields
        // are read.
        StandInRule.until(() -> "老王".contentEquals(nick.getText()));
        assertEquals("5", ((TextView) screen.findViewById(R.id.profile_detail_level)).getText().toString());
        // Gold 120 is shown after a fixed label and a space.
        assertEquals("车轮币 120", ((TextView) screen.findViewById(R.id.profile_gold_tv)).getText().toString());
        assertEquals("爱车", ((TextView) screen.findViewById(R.id.profile_detail_sign)).getText().toString());
        assertEquals("奥迪A6L", ((TextView) screen.findViewById(R.id.profile_detail_carname)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.profile_beizhu_layout).getVisibility());
        // With no remark in the answer, the remark row on another user's page shows a placeholder
        // text.
        assertEquals("未设置", ((TextView) screen.findViewById(R.id.profile_beizhu_tv)).getText().toString());

        LinearLayout manages = screen.findViewById(R.id.bazhuLayout);
        assertEquals(View.VISIBLE, manages.getVisibility());
        // The managed forum is taken as the last child, so the check makes no assumption about the
        // children before it.
        TextView forum = (TextView) manages.getChildAt(manages.getChildCount() - 1);
        assertEquals("杭州车友会", forum.getText().toString());
        UsableViews.tap(forum);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForumMainAreaActivity.class.getName(), started.getComponent().getClassName());
        // The forum opened is the managed one's fid 9, not the host forum's 77.
        assertEquals("9", started.getStringExtra("tag_forum_model_main"));
    }

    @Test
    public void ownDetailsEditButtonOpensTheEditScreenWithTheUser() {
        // Uid 1001 is the own page here, and the answer carries no forums or admin block.
        standIn.put(HOST, "/user/info", "{\"code\":1,\"data\":{\"uid\":\"1001\",\"nick\":\"driver\",\"sign\":\"慢慢开\"}}");
        ProfileDetailActivity screen = open("1001");
        standIn.await("/user/info");
        TextView sign = screen.findViewById(R.id.profile_detail_sign);
        StandInRule.until(() -> "慢慢开".contentEquals(sign.getText()));
        // On the own page the remark row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.profile_beizhu_layout).getVisibility());

        // The edit button is the first child of the title layout's right view.
        ViewGroup right = (ViewGroup) screen.getTitleLayout().getRightView();
        UsableViews.tap(right.getChildAt(0));
        // Started for result, so the edit screen's answer can come back to this page.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ProfileEditPersonInfoActivity.class.getName(), started.getComponent().getClassName());
        // The parcelled UserInfo carries the sign from the answer, which shows the loaded user is
        // passed on, not one built from the uid alone.
        assertEquals("慢慢开", ((UserInfo) started.getParcelableExtra("extra_userinfo")).getSign());
    }
}
