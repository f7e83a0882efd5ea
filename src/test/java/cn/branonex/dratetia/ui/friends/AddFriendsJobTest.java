/*
 * Walks the friend-adding screens against a signed-in StandInRule that answers friend and contacts
 * requests with fixed JSON. Each test registers the answers it needs and builds each screen from
 * the intent the screen before it started, followed through
 * shadowOf(...).getNextStartedActivity(). Each test checks both what a screen draws and the query
 * parameters it sent. Lists fill after setup, so tests wait with StandInRule.until on the
 * adapter's count before building rows with getView.
 */
package cn.branonex.dratetia.ui.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.branonex.dratetia.ui.StandInRule.rows;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.friends.PhoneContactsModel;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/**
 * Adding and inviting friends: the friends page's add menu opens the recommendations, whose
 * contacts entry asks to upload the phone book first; the contacts screen lists the phone book
 * the backend matched, by section, and its invite button searches them; the new-friends page's
 * invite button leads to the contacts to invite; a nick search lists the users found.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsJobTest {

    /**
     * This is the host key for every answer registered in this class.
     */
    private static final String HOST = "forum.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noFriendsYet() {
        // This runs before each test and answers friend_ids with an empty list, so no user in
        // these tests is already a friend.
        standIn.put(HOST, "/user/friend_ids", "{\"code\":1,\"data\":[]}");
    }

    @Test
    public void addMenuShowsRecommendationsAndAsksToUploadContacts() {
        // One recommended user, not yet followed.
        standIn.put(HOST, "/user/recomm_user", "{\"code\":1,\"data\":["
                + "{\"uid\":\"5001\",\"nick\":\"赛道小张\",\"description\":\"同城车友\",\"is_following\":0}]}");
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class,
                new Intent(app, FriendsActivity.class)).setup().get();
        ClToolbar toolbar = friends.findViewById(R.id.toolbar);
        // The add item is found by its text in the toolbar, and tapping it must open
        // AddFriendsActivity.
        UsableViews.tap(UsableViews.text(toolbar, "添加好友"));
        Intent started = shadowOf(friends).getNextStartedActivity();
        assertEquals(AddFriendsActivity.class.getName(), started.getComponent().getClassName());

        AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class, started).setup().get();
        // The test waits for the recommendation request first, because the rows fill only after it
        // is answered.
        standIn.await("/user/recomm_user");
        ListView list = add.findViewById(R.id.lv);
        StandInRule.until(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("赛道小张", ((TextView) row.findViewById(R.id.fan_name)).getText().toString());
        assertEquals("同城车友", ((TextView) row.findViewById(R.id.fan_sign)).getText().toString());

        // contacts not uploaded yet: the permission screen in its add mode
        UsableViews.tap(add.findViewById(R.id.phone_contacts_entry));
        Intent permission = shadowOf(add).getNextStartedActivity();
        assertEquals(ContactsPermissionActivity.class.getName(), permission.getComponent().getClassName());
        ContactsPermissionActivity upload = Robolectric.buildActivity(ContactsPermissionActivity.class, permission).setup().get();
        // The permission screen in add mode shows its add-contacts title.
        assertEquals("添加通讯录好友", upload.getToolbar2().getTitle().toString());
        UsableViews.tap(upload.findViewById(R.id.contacts_upload));
        // Uploading finishes the permission screen and starts the contacts screen. The test waits
        // for finishing before reading the started intent.
        StandInRule.until(upload::isFinishing);
        Intent contacts = shadowOf(upload).getNextStartedActivity();
        assertNotNull(contacts);
        assertEquals(AddPhoneContactsFriendsActivity.class.getName(), contacts.getComponent().getClassName());
    }

    @Test
    public void contactsScreenListsTheMatchedPhoneBookAndSearchesIt() {
        // Two phone-book entries: one has f_uid and type 0, the other has type 3 and no f_uid.
        standIn.put(HOST, "/address/address_list", "{\"code\":1,\"data\":["
                + "{\"name\":\"张三\",\"phone\":\"13900000001\",\"f_uid\":\"2001\",\"type\":\"0\"},"
                + "{\"name\":\"李四\",\"phone\":\"13900000002\",\"type\":\"3\"}]}");
        AddPhoneContactsFriendsActivity screen = Robolectric.buildActivity(AddPhoneContactsFriendsActivity.class,
                new Intent(app, AddPhoneContactsFriendsActivity.class)).setup().get();
        // The first page is requested from start 0.
        assertEquals("0", standIn.await("/address/address_list").queryParameter("start"));
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = screen.findViewById(R.id.system_contacts_list);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        // the registered contact to follow first, then the one to invite
        View first = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("张三", ((TextView) first.findViewById(R.id.name_view)).getText().toString());
        assertEquals("关注", ((TextView) first.findViewById(R.id.action_btn)).getText().toString());
        View second = list.getAdapter().getView(1, null, list.getWrappedList());
        assertEquals("邀请", ((TextView) second.findViewById(R.id.action_btn)).getText().toString());

        // The invite button must pass every matched contact, both entries, to the search screen
        // under extra_model.
        UsableViews.tap(screen.findViewById(R.id.invite_btn));
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddContactsSearchResultActivity.class.getName(), search.getComponent().getClassName());
        ArrayList<PhoneContactsModel> passed = search.getParcelableArrayListExtra("extra_model");
        assertEquals(2, passed.size());

        AddContactsSearchResultActivity result = Robolectric.buildActivity(AddContactsSearchResultActivity.class, search).setup().get();
        ((EditText) result.findViewById(R.id.search_input)).setText("李");
        // Setting the text filters the passed contacts at once. Only the entry whose name holds
        // the typed character remains, and its row shows that contact's phone number.
        ListView found = result.findViewById(R.id.result_list);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("13900000002", ((TextView) row.findViewById(R.id.userinfo_item_phone_text)).getText().toString());
    }

    @Test
    public void newFriendsInviteLeadsToTheContactsToInvite() {
        // Contacts access is recorded as permitted before the page opens.
        CommonStatusPrefs.setPermitAccessContacts(app);
        standIn.put(HOST, "/address/address_list", "{\"code\":1,\"data\":["
                + "{\"name\":\"王五\",\"phone\":\"13900000003\",\"type\":\"1\"}]}");
        NewFriendsListActivity newFriends = Robolectric.buildActivity(NewFriendsListActivity.class,
                new Intent(app, NewFriendsListActivity.class)).setup().get();
        // no friend recommended by the phone book yet
        assertEquals(View.VISIBLE, newFriends.findViewById(R.id.empty_layout).getVisibility());
        UsableViews.shot(newFriends, "new-friends");
        // The invite button leads to InviteFriendsActivity, whose contacts entry opens the
        // phone-contact invite list.
        UsableViews.tap(newFriends.findViewById(R.id.invite_button));
        Intent invite = shadowOf(newFriends).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());

        InviteFriendsActivity inviteScreen = Robolectric.buildActivity(InviteFriendsActivity.class, invite).setup().get();
        UsableViews.tap(inviteScreen.findViewById(R.id.invite_contacts));
        Intent contacts = shadowOf(inviteScreen).getNextStartedActivity();
        assertEquals(InvitePhoneContactsFriendsActivity.class.getName(), contacts.getComponent().getClassName());

        InvitePhoneContactsFriendsActivity screen = Robolectric.buildActivity(InvitePhoneContactsFriendsActivity.class, contacts).setup().get();
        // The invite list asks with type 1 and shows each contact with an invite action.
        assertEquals("1", standIn.await("/address/address_list").queryParameter("type"));
        ListView list = screen.findViewById(R.id.contacts_list);
        StandInRule.until(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("王五", ((TextView) row.findViewById(R.id.userinfo_item_phoneName_text)).getText().toString());
        assertEquals("邀请", ((TextView) row.findViewById(R.id.userinfo_item_phoneAction_button)).getText().toString());
        UsableViews.assertUsable(list);
    }

    @Test
    public void nickSearchListsTheUsersFound() {
        standIn.put(HOST, "/user/get_bynick", "{\"code\":1,\"data\":{\"pos\":\"1\",\"user\":["
                + "{\"uid\":\"6001\",\"nick\":\"越野老张\",\"sign\":\"爱跑山\",\"is_following\":0}]}}");
        // The keyword arrives as extra_keyword and must be sent unchanged as the nick parameter.
        Intent intent = new Intent(app, SearchFriendsActivity.class).putExtra("extra_keyword", "老张");
        SearchFriendsActivity screen = Robolectric.buildActivity(SearchFriendsActivity.class, intent).setup().get();

        assertEquals("老张", standIn.await("/user/get_bynick").queryParameter("nick"));
        ListView list = screen.findViewById(R.id.track_listView);
        StandInRule.until(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("越野老张", ((TextView) row.findViewById(R.id.fan_name)).getText().toString());
        // The screen's search line shows the keyword.
        assertTrue(((TextView) screen.findViewById(R.id.search_content)).getText().toString().contains("老张"));
    }
    @Test
    public void recommendationsAnsweredWithAnErrorLeaveTheScreenOpen() {
        // no data file: the backend answers 404, with no body
        AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class,
                new Intent(app, AddFriendsActivity.class)).setup().get();
        standIn.await("/user/recomm_user");
        // The failed answer must still hide the loading indicator, and the list stays empty.
        StandInRule.until(() -> add.findViewById(R.id.loading_indicator).getVisibility() == View.GONE);
        assertEquals(View.GONE, add.findViewById(R.id.loading_indicator).getVisibility());
        assertEquals(0, rows(add.findViewById(R.id.lv)).getCount());
    }

    @Test
    public void nickSearchHidesItsSpinnerOnceTheUsersShow() {
        standIn.put(HOST, "/user/get_bynick", "{\"code\":1,\"data\":{\"pos\":\"1\",\"user\":["
                + "{\"uid\":\"6002\",\"nick\":\"山路老李\",\"is_following\":0}]}}");
        Intent intent = new Intent(app, SearchFriendsActivity.class).putExtra("extra_keyword", "老李");
        SearchFriendsActivity screen = Robolectric.buildActivity(SearchFriendsActivity.class, intent).setup().get();

        standIn.await("/user/get_bynick");
        ListView list = screen.findViewById(R.id.track_listView);
        // Once the single user row is in, the page_loading spinner must be gone.
        StandInRule.until(() -> rows(list).getCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.page_loading).getVisibility());
    }
}
