package cn.branonex.dratetia.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.core.data.user.session.UserSession;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.friends.FansListActivity;
import cn.branonex.dratetia.ui.p7.StandInRule;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;

/**
 * Another user's profile page, opened through its launcher: it loads that user's card from the
 * backend, shows name, sign and counts, and its fans count opens that user's fans list. The own
 * profile's edit screen shows the stored nick and sign, and a new nick goes to the backend and shows there.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private static final String HOST = "forum.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void profileShowsTheUsersCardAndOpensTheirFans() {
        standIn.put(HOST, "/user/user_center_info", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"2001\","
                + "\"nick\":\"老王\",\"sign\":\"开车去西藏\",\"level\":5,\"follower_total\":\"12\","
                + "\"following_total\":\"3\",\"forums\":\"4\",\"is_following\":0}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonCenterActivity.launch(caller, "2001");
        Intent started = shadowOf(caller).getNextStartedActivity();
        PersonCenterActivity screen = Robolectric.buildActivity(PersonCenterActivity.class, started).setup().get();

        assertEquals("2001", standIn.await("/user/user_center_info").queryParameter("uid"));
        TextView name = screen.findViewById(R.id.name_tv);
        StandInRule.until(() -> "老王".contentEquals(name.getText()));

        assertEquals("老王", name.getText().toString());
        assertEquals("个性签名：开车去西藏", ((TextView) screen.findViewById(R.id.name_sign)).getText().toString());
        assertEquals("12", ((TextView) screen.findViewById(R.id.fans_count_tv)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.attent_count_tv)).getText().toString());

        screen.findViewById(R.id.fans_layout).performClick();
        Intent fans = shadowOf(screen).getNextStartedActivity();
        assertNotNull(fans);
        assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("2001", fans.getStringExtra("extra_uid"));
    }

    @Test
    public void editingMyNickSendsItKeepsItAndShowsIt() {
        standIn.put(HOST, "/user/user_center_base", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"1001\","
                + "\"nick\":\"driver\",\"sign\":\"慢慢开\",\"sex\":\"1\",\"birthday\":\"0\",\"cartype\":\"0\"}}}");
        standIn.put(HOST, "/task/complete", "{\"code\":1}");
        PersonInfoEditActivity edit = Robolectric.buildActivity(PersonInfoEditActivity.class,
                new Intent(app, PersonInfoEditActivity.class)).setup().get();
        assertEquals("1001", standIn.await("/user/user_center_base").queryParameter("uid"));
        TextView nick = edit.findViewById(R.id.nick_txt);
        StandInRule.until(() -> "driver".contentEquals(nick.getText()));
        assertEquals("慢慢开", ((TextView) edit.findViewById(R.id.sign_txt)).getText().toString());

        edit.findViewById(R.id.nick_item).performClick();
        Intent update = shadowOf(edit).getNextStartedActivity();
        assertEquals(UpdateUserInfoActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("driver", update.getStringExtra("content"));
        UpdateUserInfoActivity form = Robolectric.buildActivity(UpdateUserInfoActivity.class, update).setup().get();
        ((EditText) form.findViewById(R.id.content_edit)).setText("老司机");
        form.getToolbar2().getMenu().performIdentifierAction(R.id.action_send, 0);

        assertEquals("老司机", standIn.await("/task/complete").queryParameter("nick"));
        StandInRule.until(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("老司机", UserSession.getNickname(app));
        // and the edit screen shows it
        StandInRule.until(() -> "老司机".contentEquals(nick.getText()));
        assertEquals("老司机", nick.getText().toString());
    }
}
