/*
 * Covers the settings screen, its blacklist and push sub-screens, and the mine screen, each built
 * through Robolectric. Backend replies come from JSON registered on the standIn rule per host and
 * path. Each flow taps an entry and reads the intent it started. It then builds that screen
 * itself, waits for its request and for the views to reflect the reply, and checks what was shown
 * and sent. The tests also check local state the screens write: the signed-in flag after logout,
 * the stranger-push preference, and the stored user info behind the mine card.
 */
package cn.branonex.dratetia.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.profile.BlackMemberListActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.prefs.NotifyStatusPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

/**
 * The settings screen of a signed-in user (opened from the mine screen's menu): its rows show their
 * labels, and logging out asks the account server and closes the screen signed out; its blacklist
 * entry opens the blocked users, and a row's button unblocks that user on the backend; its push
 * entry shows the stranger-greeting setting the backend holds and turns it off there. The mine
 * screen shows the signed-in user's card, which opens the user's own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * Host for the unban, stranger-status and stranger-setting replies; the logout and blacklist
     * lists use other hosts.
     */
    private static final String HOST = "forum.example";

    /**
     * Starts each test signed in, so logout has a session to end and the mine screen has a user.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsShowLabelledRowsAndLogOut() {
        standIn.put("account.example", "/api_v2/logout", "{\"code\":1}");
        SettingConfigActivity settings = Robolectric.buildActivity(SettingConfigActivity.class,
                new Intent(app, SettingConfigActivity.class)).setup().get();
        // Labels are searched from the root view, so rows anywhere in the window are found.
        View rows = settings.findViewById(R.id.cl_push_settings).getRootView();
        // Each row is scrolled into view and checked as usable; the label is passed as the failure
        // message so a missing row is named.
        for (String label : new String[]{"账号与安全", "消息推送设置", "分享管理", "清除缓存", "黑名单", "关于"}) {
            assertNotNull(label, UsableViews.assertUsable(UsableViews.scrolledTo(UsableViews.text(rows, label))));
        }
        // Saves a screenshot of the settings screen under the name settings.
        UsableViews.shot(settings, "settings");

        // Tapping the exit row shows a confirmation dialog, and no request goes out yet.
        UsableViews.tap(UsableViews.scrolledTo(settings.findViewById(R.id.cl_exit)));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // the dialog's buttons are labelled with hidden strings, so Android does not show them; the
        // confirmation is pressed as its handler would be
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout request is sent only after the positive button is pressed.
        standIn.await("/api_v2/logout");
        // The screen finishes once the logout reply is handled, and afterwards UserPrefs reports
        // signed out.
        StandInRule.until(settings::isFinishing);
        assertTrue(settings.isFinishing());
        assertFalse(UserPrefs.isLoggedIn(app));
    }

    @Test
    public void blacklistEntryListsBlockedUsersAndUnblocks() {
        // One blocked user, 4001. is_ignore 1 is what makes the row's button read 解除拉黑.
        standIn.put("forum.api.example", "/user/friend_baner", "{\"code\":1,\"data\":{\"pos\":\"1\",\"user\":["
                + "{\"uid\":\"4001\",\"nick\":\"路怒哥\",\"sign\":\"别惹我\",\"is_ignore\":1}]}}");
        standIn.put(HOST, "/user/friend_unban", "{\"code\":1}");
        SettingConfigActivity settings = Robolectric.buildActivity(SettingConfigActivity.class,
                new Intent(app, SettingConfigActivity.class)).setup().get();
        // The entry only records an intent, which is checked and then built into the blacklist
        // screen.
        UsableViews.tap(settings.findViewById(R.id.cl_black_list));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BlackMemberListActivity.class.getName(), started.getComponent().getClassName());

        BlackMemberListActivity screen = Robolectric.buildActivity(BlackMemberListActivity.class, started).setup().get();
        standIn.await("/user/friend_baner");
        ListView list = screen.findViewById(R.id.user_list_view);
        // rows is the list's adapter, which the count wait polls until the single user has loaded.
        ListAdapter rows = StandInRule.rows(list);
        StandInRule.until(() -> rows.getCount() == 1);
        assertEquals(1, rows.getCount());
        // Finds the row showing 路怒哥 near the top of the list, so its button can be tapped.
        View row = UsableViews.rowNearTop(list, "路怒哥");
        Button unblock = row.findViewById(R.id.item_user_follow);
        assertEquals("解除拉黑", unblock.getText().toString());

        UsableViews.tap(unblock);
        // Unblocking sends the user's uid as f_uid.
        assertEquals("4001", standIn.await("/user/friend_unban").queryParameter("f_uid"));
        // After the unban reply the same row's button reads 关注. A fresh getView is used each time
        // so the check sees the rebound state.
        StandInRule.until(() -> "关注".contentEquals(((Button) rows.getView(0, null, list).findViewById(R.id.item_user_follow)).getText()));
        assertEquals("关注", ((Button) rows.getView(0, null, list).findViewById(R.id.item_user_follow)).getText().toString());
    }

    @Test
    public void pushEntryShowsTheStrangerGreetingSettingAndTurnsItOff() {
        // Status 1 means the backend has stranger greetings on, so the toggle should end up
        // checked.
        standIn.put(HOST, "/user/get_stranger_tip_status", "{\"code\":1,\"data\":{\"status\":1}}");
        standIn.put(HOST, "/user/set_stranger_tip", "{\"code\":1}");
        SettingConfigActivity settings = Robolectric.buildActivity(SettingConfigActivity.class,
                new Intent(app, SettingConfigActivity.class)).setup().get();
        UsableViews.tap(settings.findViewById(R.id.cl_push_settings));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingMessagePushActivity.class.getName(), started.getComponent().getClassName());

        SettingMessagePushActivity screen = Robolectric.buildActivity(SettingMessagePushActivity.class, started).setup().get();
        ToggleButton stranger = screen.findViewById(R.id.cl_setting_push_stranger);
        standIn.await("/user/get_stranger_tip_status");
        // The toggle is only checked once the status reply arrives, so the test waits for it.
        StandInRule.until(stranger::isChecked);
        assertTrue(stranger.isChecked());

        // The toggle's label is the first child of its parent row.
        assertEquals("接收陌生人私信提醒", ((TextView) ((ViewGroup) stranger.getParent()).getChildAt(0)).getText().toString());
        UsableViews.shot(screen, "settings-push");
        // Tapping the checked toggle turns it off. That sends status=0, and the preference read by
        // isPushStrangerMsgEnabled is set off as well.
        UsableViews.tap(UsableViews.scrolledTo(stranger));
        assertEquals("0", standIn.await("/user/set_stranger_tip").queryParameter("status"));
        assertFalse(NotifyStatusPrefs.isPushStrangerMsgEnabled(screen));
    }

    @Test
    public void mineShowsMyCardWhichOpensMyProfile() {
        // The user saved here is what the mine screen's card shows; nothing is fetched from the
        // backend.
        UserInfo me = new UserInfo();
        me.setUid("1001");
        me.setNick("driver");
        me.setLevel(5);
        UserPrefs.saveUserInfo(app, me);
        MyActivity mine = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();

        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Binds adapter position 0, the user's card, and returns its view.
        View card = StandInRule.bind(list, 0);
        assertEquals("driver", ((TextView) card.findViewById(R.id.u_name)).getText().toString());
        // Level 5 is shown with the suffix 级.
        assertEquals("5级", ((TextView) card.findViewById(R.id.u_level)).getText().toString());

        // Tapping the card opens PersonCenterActivity for the user's own uid.
        UsableViews.tap(list.getChildAt(0));
        Intent profile = shadowOf(mine).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(PersonCenterActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the uid under the key extra_uid.
        assertEquals("1001", profile.getStringExtra("extra_uid"));
    }
}
