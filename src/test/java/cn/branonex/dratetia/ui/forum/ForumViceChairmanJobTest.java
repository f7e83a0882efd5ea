package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.StandInServer;

/**
 * A forum president's vice chairmen, opened as the forum's edit screen opens them (forum_id): the
 * list of forum/vice_chairmen, removing one after the confirmation, editing one's rights on the
 * permission screen (manage/permission_list, sent to manage/set_power as the mask of the switched
 * rights), and adding one from the members who hold no office.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumViceChairmanJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    @Before
    public void signIn() {
        // The user is saved before any activity is built, so each screen starts with user 1001
        // already stored.
        Application app = RuntimeEnvironment.getApplication();
        UserInfo me = new UserInfo();
        me.setUid("1001");
        me.setNick("me");
        UserPrefs.saveUserInfo(app, me);
        backend.put(FORUM, "/forum/vice_chairmen", "{\"code\":1,\"data\":[{\"uid\":\"u1\",\"nick\":\"Wei\",\"power\":1},"
                + "{\"uid\":\"u2\",\"nick\":\"Li\",\"power\":0}]}");
    }

    /**
     * Opens the screen with forum_id f5 and waits until both vice chairmen are listed; the tests
     * index rows in this order.
     */
    private ForumEditViceChairmanActivity viceChairmen() {
        ForumEditViceChairmanActivity screen = Robolectric.buildActivity(ForumEditViceChairmanActivity.class,
                new Intent().putExtra("forum_id", "f5")).setup().get();
        ListView list = screen.findViewById(R.id.member_list);
        StandInRule.until(() -> rows(list) == 2);
        return screen;
    }

    /**
     * Counts only the data rows, because the adapter's total includes header and footer views: for
     * example 3 items with one header and no footer give 3 - 1 - 0 = 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String name(ListView list, int row) {
        // Data row n sits at adapter position header count + n; a fresh view is built for it
        // rather than read from the screen.
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void aViceChairmanIsRemovedAfterTheConfirmation() {
        ForumEditViceChairmanActivity screen = viceChairmen();
        ListView list = screen.findViewById(R.id.member_list);
        assertEquals("Wei", name(list, 0));
        assertEquals("Li", name(list, 1));

        backend.put(FORUM, "/manage/remove_vice_chairman", "{\"code\":1}");
        // Long-pressing the first data row, Wei, asks for confirmation; nothing is sent until the
        // positive button is pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.RecordedRequest sent = backend.await("/manage/remove_vice_chairman");
        // The request alone is not enough, because the row leaves the list only after the answer,
        // so the test waits for the count to fall to 1.
        StandInRule.until(() -> rows(list) == 1);

        // The removed user and the forum come from the row and from the opening extra: uid u1, fid
        // f5.
        assertEquals("u1", sent.queryParameter("uid"));
        assertEquals("f5", sent.queryParameter("fid"));
        assertEquals("Li", name(list, 0));
    }

    @Test
    public void aViceChairmansRightsAreSentAsTheMaskOfTheSwitchedRights() {
        ForumEditViceChairmanActivity screen = viceChairmen();
        ListView list = screen.findViewById(R.id.member_list);
        // Tapping Wei opens the permission screen for a result; handle type 2 is the editing path,
        // where the add path below uses 1.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(2, started.getIntExtra("tag_handle_type", 0));

        // Rights are bits with ids 1, 2 and 4; Wei's power 1 has only bit 1 set.
        backend.put(FORUM, "/manage/permission_list", "{\"code\":1,\"data\":{\"default_power\":3,\"power_list\":["
                + "{\"id\":1,\"name\":\"删帖\"},{\"id\":2,\"name\":\"置顶\"},{\"id\":4,\"name\":\"加精\"}]}}");
        ForumDispatchPermissionActivity rights = Robolectric.buildActivity(ForumDispatchPermissionActivity.class, started)
                .setup().get();
        ViewGroup rows = rights.findViewById(R.id.container_layout);
        // The rows are added once the list answer arrives, so the lookups wait for the first
        // child.
        StandInRule.until(() -> rows.getChildCount() > 0);
        ToggleButton delete = toggle(rows, "删帖");
        ToggleButton best = toggle(rows, "加精");
        // Only 删帖 (id 1) is on, matching Wei's power 1 rather than default_power 3, which would
        // also have switched on id 2.
        assertTrue(delete.isChecked());
        assertFalse(toggle(rows, "置顶").isChecked());
        assertFalse(best.isChecked());

        backend.put(FORUM, "/manage/set_power", "{\"code\":1}");
        // Switching on id 4 as well gives the mask 1 | 4 = 5.
        best.performClick();
        // Menu item 1 saves: the mask is sent to set_power, and the test then waits for the screen
        // to set its result.
        rights.getToolbar().getMenu().performIdentifierAction(1, 0);
        StandInServer.RecordedRequest sent = backend.await("/manage/set_power");
        StandInRule.until(() -> shadowOf(rights).getResultIntent() != null);

        assertEquals("5", sent.formField("power"));
        assertEquals("u1", sent.formField("uid"));
        // The result hands back the edited user with power 5.
        UserInfo edited = shadowOf(rights).getResultIntent().getParcelableExtra("req_user_id_tag");
        assertEquals(5, edited.getPower());
    }

    @Test
    public void aViceChairmanIsAddedFromTheMembersWithoutOffice() {
        ForumEditViceChairmanActivity screen = viceChairmen();
        // Menu item 1 on this screen opens the add screen, passing along the uids already in
        // office.
        screen.getToolbar().getMenu().performIdentifierAction(1, 0);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("u1", "u2"), started.getStringArrayListExtra("tag_vice_chairman_ids"));

        // Of three members, u1 already holds office and u3 is flagged is_manager, so only u4
        // should be offered.
        backend.put(FORUM, "/forum/member", "{\"code\":1,\"data\":{\"user\":[{\"uid\":\"u1\",\"nick\":\"Wei\"},"
                + "{\"uid\":\"u3\",\"nick\":\"Boss\",\"is_manager\":1},{\"uid\":\"u4\",\"nick\":\"Zhao\"}],\"pos\":\"3\"}}");
        ForumAddViceChairManActivity add = Robolectric.buildActivity(ForumAddViceChairManActivity.class, started).setup().get();
        ListView members = add.findViewById(R.id.member_list);
        StandInRule.until(() -> rows(members) > 0);

        // Exactly one row remains after both exclusions: Zhao.
        assertEquals(1, rows(members));
        assertEquals("Zhao", name(members, 0));
        // Tapping Zhao opens the permission screen with handle type 1, adding rather than editing,
        // and passes the chosen user.
        members.getAdapter().getView(members.getHeaderViewsCount(), null, members).performClick();
        Intent rights = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(1, rights.getIntExtra("tag_handle_type", 0));
        assertEquals("u4", ((UserInfo) rights.getParcelableExtra("tag_u_id")).getUid());
    }

    private static ToggleButton toggle(ViewGroup rows, String name) {
        // Finds a switch row by its label: a row is a group of exactly two children, the switch
        // first and the label second.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 2
                    && name.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
                return (ToggleButton) ((ViewGroup) row).getChildAt(0);
            }
        }
        // A missing label fails the test with that name instead of returning null.
        throw new AssertionError("no row " + name);
    }
}
