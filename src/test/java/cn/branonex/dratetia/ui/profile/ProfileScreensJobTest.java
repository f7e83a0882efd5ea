/*
 * Robolectric tests that drive the profile screens against JSON answers registered on the
 * StandInRule by host and path. Each test registers its answers with `standIn.put` and builds the
 * activity, usually from the Intent a caller started, read off the caller's shadow. It then waits
 * for the request with `standIn.await` and checks that request's parameters. Because answers
 * arrive asynchronously, it polls the views with `StandInRule.until` before asserting on them. The
 * rule starts every test signed in with a profile. The tests that expect uid "1001" without saving
 * an account rely on that signed-in state.
 */
package cn.branonex.dratetia.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.profile.widget.AuditNoticeDialog;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;

/**
 * The profile's further screens: another user's "more" page blacklists that user on the backend
 * and in the local black list; a banned user's centre shows only the ban page; the own car list shows the cars the backend holds and its add
 * menu leads to the owner authentication; my topics and replies load the signed-in user's posts;
 * another user's replies, topics and best topics pages; the default avatars the backend offers; after a login, the interest
 * labels the backend offers and the ones chosen sent back; an editor's page opened by its link; a
 * car photo confirmed without a watermark goes back as taken; the owner authentication link showing
 * the car the backend holds, whose submission shows the audit time the backend answers; my impressions listed, one deleted in edit mode and the count handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensJobTest {

    /**
     * Host under which most answers here are registered; the screens that call "forum.api.example"
     * get their answers registered under that host instead.
     */
    private static final String HOST = "forum.example";

    /**
     * A fresh rule per test, so the answers and recorded requests of one test never reach another;
     * `signedInWithProfile` supplies the signed-in uid "1001" asserted below.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    /**
     * Used to build Intents, to open the local black list and to read activities started from the
     * application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Blacklisting must reach both the backend call and the local black list, and hand RESULT_OK
     * back to the centre.
     */
    @Test
    public void morePageOfAnotherUserBlacklistsThem() {
        // The viewed user is 2001, already followed and not ignored; the block call only needs a
        // success code.
        standIn.put(HOST, "/user/user_center_info", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"2001\","
                + "\"nick\":\"老王\",\"sign\":\"爱车\",\"level\":5,\"is_following\":1,\"is_ignore\":0}}}");
        standIn.put(HOST, "/user/block", "{\"code\":1}");
        // A bare caller activity lets `launch` build its own Intent, so the extras
        // `PersonCenterActivity` reads are the real ones rather than ones written by the test.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonCenterActivity.launch(caller, "2001");
        PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The request is awaited first, then the name is polled, because the view is filled only
        // after the answer is parsed.
        standIn.await("/user/user_center_info");
        StandInRule.until(() -> "老王".contentEquals(((TextView) center.findViewById(R.id.name_tv)).getText()));
        Toolbar toolbar = center.findViewById(R.id.toolbar);
        // `performIdentifierAction` fires the menu item the way a tap would, without rendering the
        // toolbar menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_more, 0);
        Intent more = shadowOf(center).getNextStartedActivity();
        assertEquals(ProfileInfoMoreActivity.class.getName(), more.getComponent().getClassName());

        ProfileInfoMoreActivity screen = Robolectric.buildActivity(ProfileInfoMoreActivity.class, more).setup().get();
        assertEquals("老王", screen.getToolbar2().getTitle().toString());
        ToggleButton block = screen.findViewById(R.id.more_block_tgl);
        UsableViews.tap(block);
        // `await` returns the recorded request; `f_uid` must carry the viewed user's id, not the
        // signed-in one.
        assertEquals("2001", standIn.await("/user/block").queryParameter("f_uid"));
        // The result code is set only once the block answer has been handled, so it is polled
        // before being asserted.
        StandInRule.until(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The block must also land in the local black list; the array is put in the failure
        // message so a miss shows what was stored.
        long[] blocked = new cn.branonex.dratetia.chatdb.BlackListDao(app).getBlackUserIds();
        assertTrue(Arrays.toString(blocked), Arrays.stream(blocked).anyMatch(id -> id == 2001));
    }

    /**
     * With `is_ban` set, the centre must hide its content fragment and show the ban fragment with
     * its ban image.
     */
    @Test
    public void aBannedUsersCentreShowsOnlyTheBanPage() {
        standIn.put(HOST, "/user/user_center_info", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"2002\","
                + "\"nick\":\"违规者\",\"is_ban\":1}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonCenterActivity.launch(caller, "2002");
        PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        standIn.await("/user/user_center_info");
        // Both fragments come from the layout by id; the answer only decides which one is hidden.
        androidx.fragment.app.Fragment ban = center.getSupportFragmentManager().findFragmentById(R.id.fgm_ban);
        // Visibility flips after the answer arrives, hence the poll.
        StandInRule.until(() -> !ban.isHidden());
        assertTrue(!ban.isHidden());
        assertTrue(center.getSupportFragmentManager().findFragmentById(R.id.fgm_content).isHidden());
        assertEquals(View.VISIBLE, ban.getView().findViewById(R.id.img_is_ban).getVisibility());
    }

    /**
     * Walks from the profile editor through the car list to the owner-authentication form and its
     * car-type picker.
     */
    @Test
    public void myCarsListTheBackendsCarsAndAddLeadsToTheAuthentication() {
        // The editor's base info, one default car card with status 2, and an apply status of 0,
        // which the add menu checks before opening the form.
        standIn.put(HOST, "/user/user_center_base", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"1001\","
                + "\"nick\":\"driver\",\"sex\":\"1\",\"birthday\":\"0\",\"cartype\":\"5\"}}}");
        standIn.put(HOST, "/auth_user/mycar", "{\"code\":1,\"data\":{\"usercard\":["
                + "{\"auth_id\":\"a1\",\"carid\":\"77\",\"car_name\":\"奥迪A6L\",\"status\":2,\"makr_carno\":\"浙A12345\",\"if_default\":\"1\"}]}}");
        standIn.put(HOST, "/auth_user/apply_status", "{\"code\":1,\"data\":{\"status\":0}}");
        PersonInfoEditActivity edit = Robolectric.buildActivity(PersonInfoEditActivity.class,
                new Intent(app, PersonInfoEditActivity.class)).setup().get();
        standIn.await("/user/user_center_base");
        // The nick appearing shows the base answer has been applied, so the car row is ready to be
        // tapped.
        StandInRule.until(() -> "driver".contentEquals(((TextView) edit.findViewById(R.id.nick_txt)).getText()));
        UsableViews.tap(edit.findViewById(R.id.car_item));
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(ProfileEditCarsActivity.class.getName(), started.getComponent().getClassName());

        ProfileEditCarsActivity cars = Robolectric.buildActivity(ProfileEditCarsActivity.class, started).setup().get();
        // The car list asks for the signed-in user's cars, uid "1001" from the rule.
        assertEquals("1001", standIn.await("/auth_user/mycar").queryParameter("uid"));
        RecyclerView list = cars.getRecyclerView();
        StandInRule.until(() -> list.getAdapter().getItemCount() >= 1);
        // `StandInRule.bind` binds adapter position 0 to a view, so its text can be read without a
        // full layout pass.
        assertEquals("奥迪A6L", ((TextView) StandInRule.bind(list, 0).findViewById(R.id.card_car_edit_name)).getText().toString());

        // The add item is fired by its raw menu id; the screen first queries the apply status and
        // only then starts the form, which is why the next lines await the request and poll for
        // the started Intent.
        cars.getToolbar2().getMenu().performIdentifierAction(2131298752, 0);
        standIn.await("/auth_user/apply_status");
        StandInRule.until(() -> shadowOf(cars).peekNextStartedActivity() != null);
        Intent auth = shadowOf(cars).getNextStartedActivity();
        assertEquals(VIPUserAuthActivity.class.getName(), auth.getComponent().getClassName());
        VIPUserAuthActivity form = Robolectric.buildActivity(VIPUserAuthActivity.class, auth).setup().get();
        // The engine-code and VIN fields must be usable on the form as opened from the car list.
        UsableViews.assertUsable(form.findViewById(R.id.engine_code_edit));
        UsableViews.assertUsable(form.findViewById(R.id.vin_code_edit));
        UsableViews.shot(form, "vip-auth");
        // The car selector leads to the car-type list.
        UsableViews.tap(form.findViewById(R.id.id_select_car));
        assertEquals(CarTypeListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With no `profile_user_id` extra, the screen loads the signed-in user's posts, and its
     * toolbar title view is gone.
     */
    @Test
    public void myTopicsAndRepliesLoadMyPosts() {
        // An empty page is enough here, since only the request and the title are checked.
        standIn.put(HOST, "/user/post", "{\"code\":1,\"data\":{\"pos\":\"\",\"remind\":[]}}");
        MyTopicAndReplyActivity screen = Robolectric.buildActivity(MyTopicAndReplyActivity.class,
                new Intent(app, MyTopicAndReplyActivity.class)).setup().get();
        assertEquals("1001", standIn.await("/user/post").queryParameter("uid"));
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar_title).getVisibility());
    }

    @Test
    public void anotherUsersRepliesPageIsTitledForThem() {
        standIn.put(HOST, "/user/post", "{\"code\":1,\"data\":{\"pos\":\"\",\"remind\":[]}}");
        // Passing another user's id, 2001, switches the title to the third-person form "TA的回复".
        ProfileMyReplyActivity screen = Robolectric.buildActivity(ProfileMyReplyActivity.class,
                new Intent(app, ProfileMyReplyActivity.class).putExtra("profile_user_id", "2001")).setup().get();
        assertEquals("TA的回复", screen.getToolbar2().getTitle().toString());
        assertTrue(standIn.await("/user/post") != null);
    }

    /**
     * Paging: the first answer carries `pos` "p2", and stopping a scroll at the last row must
     * request the next page with that `pos` and append it.
     */
    @Test
    public void scrollingToTheEndOfMyRepliesAppendsTheNextPage() throws Exception {
        StringBuilder page = new StringBuilder("{\"code\":1,\"data\":{\"pos\":\"p2\",\"remind\":[");
        // Builds 20 reply entries with tids 0 to 19; the same body answers both requests.
        for (int i = 0; i < 20; i++) {
            page.append(i > 0 ? "," : "").append("{\"topic\":{\"tid\":\"").append(i).append("\",\"title\":\"话题\"}}");
        }
        standIn.put(HOST, "/user/post", page + "]}}");
        ProfileMyReplyActivity screen = Robolectric.buildActivity(ProfileMyReplyActivity.class,
                new Intent(app, ProfileMyReplyActivity.class).putExtra("profile_user_id", "1001")).setup().get();
        RecyclerView list = screen.findViewById(R.id.mutiRecyclerView);
        // The count of 21 after one page means the adapter holds one row beyond the 20 replies;
        // after the second page this gives 20 + 20 + 1 = 41.
        StandInRule.until(() -> list.getAdapter().getItemCount() == 21);
        // Scrolls to adapter position 20, the last row, and lays the list out so that this row is
        // actually attached.
        list.scrollToPosition(20);
        UsableViews.layout();
        // `dispatchOnScrollStateChanged` is private in RecyclerView; reflection delivers the idle
        // state to the list's scroll listeners as a finished fling would, which is what triggers
        // loading the next page.
        java.lang.reflect.Method stopped = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        stopped.setAccessible(true);
        stopped.invoke(list, RecyclerView.SCROLL_STATE_IDLE); // the user's scroll stops at the end
        StandInRule.until(() -> list.getAdapter().getItemCount() == 41);
        // `lastRequest` is the second request, which must send back the `pos` taken from the first
        // page.
        assertEquals("p2", standIn.server.lastRequest("/user/post").queryParameter("pos"));
        assertEquals(41, list.getAdapter().getItemCount());
    }

    /**
     * Another user's topics page is titled "TA的话题" and asks the backend for that user's uid.
     */
    @Test
    public void anotherUsersTopicsPageListsTheirTopics() {
        standIn.put(HOST, "/user/topicNew", "{\"code\":1,\"data\":{\"pos\":\"\",\"topic\":["
                + "{\"tid\":\"501\",\"title\":\"川藏线自驾\",\"admires\":\"8\",\"posts\":\"3\"}]}}");
        ProfileMyTopicActivity screen = Robolectric.buildActivity(ProfileMyTopicActivity.class,
                new Intent(app, ProfileMyTopicActivity.class).putExtra("profile_user_id", "2001")).setup().get();
        assertEquals("TA的话题", screen.getToolbar().getTitle().toString());
        assertEquals("2001", standIn.await("/user/topicNew").queryParameter("uid"));
        RecyclerView list = screen.findViewById(R.id.single_recycler);
        // More than one item is awaited because the adapter holds the topic plus at least one
        // further row.
        StandInRule.until(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("川藏线自驾", ((TextView) StandInRule.bind(list, 0).findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void herBestTopicsAreListed() {
        // Best topics come from the other host; the `user` map is keyed by uid so each topic can
        // be matched to its author.
        standIn.put("forum.api.example", "/topic/user_kernel", "{\"code\":1,\"data\":{\"pos\":\"9\",\"topic\":["
                + "{\"tid\":\"601\",\"uid\":\"2001\",\"title\":\"新手上路须知\"}],"
                + "\"user\":{\"2001\":{\"uid\":\"2001\",\"nick\":\"小美\"}}}}");
        // With `extra_usex` "0", the title below uses "她", the female form.
        Intent intent = new Intent(app, KernelListByUidActivity.class).putExtra("extra_uid", "2001").putExtra("extra_usex", "0");
        KernelListByUidActivity screen = Robolectric.buildActivity(KernelListByUidActivity.class, intent).setup().get();
        assertEquals("她的精华帖", screen.getToolbar().getTitle().toString());
        assertEquals("2001", standIn.await("/topic/user_kernel").queryParameter("uid"));
        ListView list = screen.findViewById(R.id.kernel_list);
        // `StandInRule.rows` gives the adapter the list's rows come from; its count of 1 matches
        // the single topic in the answer.
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);
        assertEquals("新手上路须知", ((TextView) StandInRule.rows(list).getView(0, null, list).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void defaultAvatarsOfTheBackendAreListed() {
        // One group holding two image names under a domain; the list shows groups, so its count is
        // 1, not 2.
        standIn.put(HOST, "/user/default_avatar", "{\"code\":1,\"data\":["
                + "{\"title\":\"萌宠\",\"domain\":\"https://img.example/\",\"list\":[\"a1.png\",\"a2.png\"]}]}");
        DefaultAvatarActivity screen = Robolectric.buildActivity(DefaultAvatarActivity.class,
                new Intent(app, DefaultAvatarActivity.class)).setup().get();
        standIn.await("/user/default_avatar");
        ListView list = screen.findViewById(R.id.avatar_list_view);
        StandInRule.until(() -> list.getAdapter().getCount() == 1);
        // `getView` inflates the group row directly, without laying out the ListView.
        View group = list.getAdapter().getView(0, null, list);
        assertEquals("萌宠", ((TextView) group.findViewById(R.id.bis_profile_default_avatar_item_title)).getText().toString());
    }

    @Test
    public void defaultAvatarsSurviveAServerError() {
        // no stand-in answer: the request gets an HTTP error with no body
        DefaultAvatarActivity screen = Robolectric.buildActivity(DefaultAvatarActivity.class,
                new Intent(app, DefaultAvatarActivity.class)).setup().get();
        standIn.await("/user/default_avatar");
        // `settle` lets the failed response finish being handled, so the empty count is checked
        // after the error path has run and the screen is still standing.
        StandInRule.settle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.avatar_list_view)).getAdapter().getCount());
    }

    /**
     * A successful login must fetch the interest labels, open the label screen and, on confirm,
     * send only the chosen label's id.
     */
    @Test
    public void afterALoginTheInterestLabelsOpenAndTheChosenOnesGoToTheBackend() {
        // Two labels, ids 3 and 7; the test picks the second.
        standIn.put(HOST, "/user/getClassify", "{\"code\":1,\"data\":["
                + "{\"id\":\"3\",\"name\":\"越野\"},{\"id\":\"7\",\"name\":\"改装\"}]}");
        standIn.put(HOST, "/user/addUserClassify", "{\"code\":1}");
        // The login handler starts the label screen from the application context, so its Intent is
        // read from `shadowOf(app)` rather than from an activity.
        cn.branonex.dratetia.courier.login.LoginBroadcasts.handleLoginSuccess("{\"uid\":\"1001\",\"nick\":\"driver\"}");
        standIn.await("/user/getClassify");
        StandInRule.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLabelActivity.class.getName(), started.getComponent().getClassName());

        UserLabelActivity screen = Robolectric.buildActivity(UserLabelActivity.class, started).setup().get();
        RecyclerView labels = screen.findViewById(R.id.recyclerView);
        // Both labels are already in the adapter right after setup, so the count is asserted
        // without polling.
        assertEquals(2, labels.getAdapter().getItemCount());
        // The view holder for position 1 exists only once the list has laid out that row.
        StandInRule.until(() -> labels.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder second = labels.findViewHolderForAdapterPosition(1);
        assertEquals("改装", ((TextView) second.itemView).getText().toString());
        UsableViews.tap(second.itemView);
        UsableViews.tap(screen.findViewById(R.id.label_ok));
        // Only the tapped label, 改装 with id 7, is sent; the unselected id 3 must not appear.
        assertEquals("7", standIn.await("/user/addUserClassify").queryParameter("classify"));
        // The screen closes after the add answer, hence the poll on `isFinishing`.
        StandInRule.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    /**
     * An editor-centre deep link must open the editor centre with the uid from its query, which
     * then loads the editor's name and signature.
     */
    @Test
    public void editorCenterLinkShowsTheEditorsCard() {
        standIn.put(HOST, "/WheelNum/userCenterInfo", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"3001\","
                + "\"nick\":\"车评人老张\",\"sign\":\"只说真话\",\"is_following\":0}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // `dispatch` returns true when it handled the link; the `uid` query value becomes the
        // editor centre's uid.
        assertTrue(cn.branonex.dratetia.utils.DeepLinkRouter.INSTANCE.dispatch(caller,
                android.net.Uri.parse("dratetia://editor/center?uid=3001")));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(EditorCenterActivity.class.getName(), started.getComponent().getClassName());

        EditorCenterActivity screen = Robolectric.buildActivity(EditorCenterActivity.class, started).setup().get();
        assertEquals("3001", standIn.await("/WheelNum/userCenterInfo").queryParameter("uid"));
        TextView name = screen.findViewById(R.id.name_tv);
        StandInRule.until(() -> "车评人老张".contentEquals(name.getText()));
        assertEquals("车评人老张", name.getText().toString());
        assertEquals("只说真话", ((TextView) screen.findViewById(R.id.name_sign)).getText().toString());
    }

    @Test
    public void editorCenterDoesNotShowTheAppsNameAsTheEditorsIdentity() {
        // The identity block has a logo and colours but no title text.
        standIn.put(HOST, "/WheelNum/userCenterInfo", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"3001\","
                + "\"nick\":\"车评人老张\",\"user_identity\":{\"logo\":\"https://img/v.png\","
                + "\"title_color\":\"#ff6600\",\"bg_color\":\"#fff0e0\"}}}}");
        EditorCenterActivity screen = Robolectric.buildActivity(EditorCenterActivity.class,
                new Intent(app, EditorCenterActivity.class).putExtra("extra_uid", "3001")).setup().get();
        TextView name = screen.findViewById(R.id.name_tv);
        StandInRule.until(() -> "车评人老张".contentEquals(name.getText()));
        TextView identity = screen.findViewById(R.id.identityView);
        // Passes when the identity view is hidden or when its text differs from the activity
        // title; fails only when it is shown with that title.
        assertFalse(identity.isShown() && screen.getTitle().toString().contentEquals(identity.getText()));
    }

    @Test
    public void carPhotoWithoutAWatermarkIsHandedBackAsTaken() {
        // The source path and the output path differ, so the result shows which of the two was
        // handed back.
        Intent intent = new Intent(app, AddCarImgMarkActivity.class)
                .putExtra("extra_src_img_path", "/sdcard/car.jpg")
                .putExtra("extra_output_img_path", app.getCacheDir() + "/car_mark.jpg");
        AddCarImgMarkActivity screen = Robolectric.buildActivity(AddCarImgMarkActivity.class, intent).setup().get();
        // Menu item 1 confirms without a watermark having been added.
        screen.getToolbar2().getMenu().performIdentifierAction(1, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the source path, not the output path, because no marked copy was
        // written.
        assertEquals("/sdcard/car.jpg", shadowOf(screen).getResultIntent().getStringExtra("outPutPath"));
    }

    /**
     * The owner-authentication deep link loads the held card, shows it, and submits it unchanged;
     * the answer's time appears in the audit notice.
     */
    @Test
    public void ownerAuthenticationLinkShowsTheCarTheBackendHoldsAndSubmitsIt() {
        // The card answer carries every value the submission later sends: carid 88, the plate, the
        // engine and VIN codes, and auth id a1.
        standIn.put("forum.api.example", "/auth_user/get_card_simple_info", "{\"code\":1,\"data\":{\"title\":\"车主认证\","
                + "\"auth_id\":\"a1\",\"car_name\":\"奥迪A6L\",\"makr_carno\":\"浙A12345\",\"ecode\":\"E123\","
                + "\"vcode\":\"V456\",\"isCommit\":1,\"carid\":\"88\",\"small_logo\":\"https://img/l.png\","
                + "\"inspection_regist_time\":\"1500000000\"}}");
        account.core.data.user.session.UserSession.savePhone(app, "13800000000");
        // The apply answer's `time` is embedded in the notice text below.
        standIn.put(HOST, "/auth_user/auth_apply", "{\"code\":1,\"data\":{\"time\":\"3个工作日\"}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(cn.branonex.dratetia.utils.DeepLinkRouter.INSTANCE.dispatch(caller,
                android.net.Uri.parse("dratetia://user/auth")));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(VIPUserAuthActivity.class.getName(), started.getComponent().getClassName());

        VIPUserAuthActivity screen = Robolectric.buildActivity(VIPUserAuthActivity.class, started).setup().get();
        standIn.await("/auth_user/get_card_simple_info");
        TextView carName = screen.findViewById(R.id.id_carname);
        StandInRule.until(() -> "奥迪A6L".contentEquals(carName.getText()));
        assertEquals("奥迪A6L", carName.getText().toString());
        assertEquals("浙A12345", ((TextView) screen.findViewById(R.id.id_carnum)).getText().toString());
        assertEquals("车主认证", screen.getToolbar2().getTitle().toString());

        // submitted as shown: the backend's answer gives the audit time, and its notice closes the screen
        screen.getToolbar2().getMenu().performIdentifierAction(1, 0);
        backend.StandInServer.RecordedRequest apply = standIn.await("/auth_user/auth_apply");
        // The five parameters are joined with "/" so one assertion checks them all against the
        // card answer: carid, carno from `makr_carno`, ecode, vcode and auth_id.
        assertEquals("88/浙A12345/E123/V456/a1", apply.queryParameter("carid") + "/" + apply.queryParameter("carno") + "/"
                + apply.queryParameter("ecode") + "/" + apply.queryParameter("vcode") + "/" + apply.queryParameter("auth_id"));
        // The notice is shown only after the apply answer arrives; polling on its type skips any
        // other dialog shown earlier.
        StandInRule.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof AuditNoticeDialog);
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The answer's "3个工作日" is placed inside a fixed sentence.
        assertEquals("我们会在3个工作日内完成认证审核.", ((TextView) notice.findViewById(R.id.message_view)).getText().toString());
        // Confirming the notice is what closes the screen with RESULT_OK.
        UsableViews.tap(notice.findViewById(R.id.confirm_button));
        StandInRule.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Impressions are listed with their content and nick; edit mode exposes a delete button per
     * row, and the remaining count is handed back when the screen finishes.
     */
    @Test
    public void myImpressionsAreListedAndOneDeletedInEditMode() {
        // Two impressions, ids 31 and 32, from different users.
        standIn.put("forum.api.example", "/user/impressions", "{\"code\":1,\"data\":{\"pos\":\"2\",\"impressions\":["
                + "{\"id\":\"31\",\"content\":\"车技很稳\",\"uid\":\"2001\",\"nick\":\"老王\"},"
                + "{\"id\":\"32\",\"content\":\"热心肠\",\"uid\":\"2002\",\"nick\":\"小李\"}]}}");
        standIn.put("forum.api.example", "/user/del_impression", "{\"code\":1}");
        MyImpressionListActivity screen = Robolectric.buildActivity(MyImpressionListActivity.class,
                new Intent(app, MyImpressionListActivity.class)).setup().get();
        standIn.await("/user/impressions");
        ListView list = screen.findViewById(R.id.impression_listview);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 2);
        View first = StandInRule.rows(list).getView(0, null, list);
        assertEquals("车技很稳", ((TextView) first.findViewById(R.id.impression_content)).getText().toString());
        assertEquals("老王", ((TextView) first.findViewById(R.id.impression_nick)).getText().toString());
        // Outside edit mode the delete button of each row is gone.
        assertEquals(View.GONE, first.findViewById(R.id.impression_delete).getVisibility());

        // Menu item 1 switches the list into edit mode.
        screen.getToolbar2().getMenu().performIdentifierAction(1, 0);
        // The row is inflated again after the switch, because the view taken earlier was built
        // before edit mode.
        View editable = StandInRule.rows(list).getView(0, null, list);
        editable.findViewById(R.id.impression_delete).performClick();
        // The id is checked as a form field, so the delete is sent as a form body rather than in
        // the query.
        assertEquals("31", standIn.await("/user/del_impression").formField("id"));
        // The row count drops from 2 to 1 only after the delete answer is handled.
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);
        // Finishing the screen sets its result, which carries the remaining count under the key
        // `impressonCount`, as spelled there.
        screen.finish();
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("impressonCount", -1));
    }
}
