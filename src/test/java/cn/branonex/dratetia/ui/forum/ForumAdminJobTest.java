/*
 * Drives the forum's admin screens under Robolectric with a signed-in account. Each test seeds
 * JSON answers on the forum API host and builds the screen from an intent carrying the extras that
 * screen reads. It then waits for the text or rows that loading fills in, and checks the query or
 * form fields recorded for each request against what the views show. Votes, candidacy, tag edits
 * and activity creation are driven by clicks, menu actions, dialogs, an activity result and an
 * EventBus post. Three private helpers build tag models, read a row's user name and search a view
 * tree for a dialog's confirm button.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.model.TagModel;
import cn.branonex.dratetia.ui.forum.activity.tag.AddTagActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The forum's admin screens, each opened with the extras its screen reads: rating the president,
 * the president candidates, the simple member list, turning a topic into an activity, editing
 * the forum's tags, a tag's topics and a feature's topics; each shows what the stand-in answered or sends what the user entered.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAdminJobTest {

    /**
     * Host under which every answer in this class is seeded; requests are looked up by path alone.
     */
    private static final String FORUM = "forum.api.example";

    /**
     * Each test here runs with the rule's signed-in setup instead of saving an account itself.
     */
    @Rule
    public StandInRule backend = new StandInRule().signedIn();

    @Test
    public void thePresidentsVotesShowAndAnUpVoteIsSent() {
        // The starting counts are 5 up and 3 down with action 0 (no vote yet), so the first up tap
        // is expected to raise up to 6 and leave down alone.
        backend.put(FORUM, "/forum/president", "{\"code\":1,\"data\":{\"up\":5,\"down\":3,\"action\":0,"
                + "\"user\":{\"uid\":\"u9\",\"nick\":\"Zhang\",\"sign\":\"drives daily\"}}}");
        backend.put(FORUM, "/forum/vote_president", "{\"code\":1}");
        CommentCarPresidentActivity screen = Robolectric.buildActivity(CommentCarPresidentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentCarPresidentActivity.class)
                        .putExtra(CommentCarPresidentActivity.FORUM_ID_TAG, "f7")).setup().get();
        TextView up = screen.findViewById(R.id.dratetia_ding_btn);
        // The counts are filled in from the answer after the screen is built, so the up text
        // reaching 5 is what marks loading as done.
        StandInRule.until(() -> "5".contentEquals(up.getText()));

        assertEquals("f7", backend.server.lastRequest("/forum/president").queryParameter("fid"));
        assertEquals("3", ((TextView) screen.findViewById(R.id.dratetia_cai_btn)).getText().toString());
        assertEquals("Zhang", ((TextView) screen.findViewById(R.id.president_name)).getText().toString());
        up.performClick();
        // Blocks until the vote request has been recorded and returns it, so its query parameters
        // can be checked.
        StandInServer.RecordedRequest vote = backend.await("/forum/vote_president");
        StandInRule.until(() -> "6".contentEquals(up.getText()));
        assertEquals("u9", vote.queryParameter("uid"));
        // Action 1 marks an up vote; the later test shows that 0 is sent when the same vote is
        // cancelled.
        assertEquals("1", vote.queryParameter("action"));
        assertEquals("6", up.getText().toString());
    }

    @Test
    public void theCandidatesAreListedWithTheApplyItem() {
        // With has_me 0 the user is not a candidate, so menu item 1 offers to join; the quit test
        // uses has_me 1 to get the opposite title.
        backend.put(FORUM, "/forum/candidates", "{\"code\":1,\"data\":{\"has_me\":0,\"user\":["
                + "{\"uid\":\"u1\",\"nick\":\"Wang\"},{\"uid\":\"u2\",\"nick\":\"Liu\"}]}}");
        ForumCandidateListActivity screen = Robolectric.buildActivity(ForumCandidateListActivity.class,
                new Intent().putExtra("tag_forum_id", "f3")).setup().get();
        ListView list = screen.findViewById(R.id.forum_candidate_listview);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 2);

        // The first page is requested from offset 0.
        assertEquals("0", backend.server.lastRequest("/forum/candidates").queryParameter("start"));
        assertEquals("Liu", name(StandInRule.rows(list), 1, list));
        // Menu item id 1 carries the join-or-quit action, and its title follows has_me.
        assertEquals("参与竞选", screen.getToolbar().getMenu().findItem(1).getTitle().toString());
    }

    @Test
    public void theMemberListShowsTheForumsMembers() {
        backend.put(FORUM, "/forum/member", "{\"code\":1,\"data\":{\"user\":["
                + "{\"uid\":\"u1\",\"nick\":\"Sun\"},{\"uid\":\"u2\",\"nick\":\"Zhou\"}],\"pos\":\"2\"}}");
        // Handle type 4 makes the screen load forum/member and read its user key; type 3, in the
        // cheer test, loads forum/jiayou_users and reads users instead.
        MemberListActivity screen = Robolectric.buildActivity(MemberListActivity.class,
                new Intent().putExtra("tag_fid", "f2").putExtra("tag_handle_type", 4)).setup().get();
        ListView list = screen.findViewById(R.id.member_list);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 2);

        assertEquals("f2", backend.server.lastRequest("/forum/member").queryParameter("fid"));
        assertEquals("Zhou", name(StandInRule.rows(list), 1, list));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aTopicBecomesAnActivityWithTheChosenPlaceAndGroup() {
        // Only the create call is seeded, because the place and group reach the screen through an
        // activity result and a bus event rather than through requests.
        backend.put(FORUM, "/activity/create", "{\"code\":1,\"data\":{\"act2_id\":31,\"tid\":8}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds the intent that carries the forum id and topic id, and the screen is built
        // from the intent the caller recorded.
        SimpleToActivity.start(caller, "f1", "t8");
        Intent started = shadowOf(caller).getNextStartedActivity();
        SimpleToActivity screen = Robolectric.buildActivity(SimpleToActivity.class, started).setup().get();

        // Tapping the time row opens a picker dialog, and confirming it sets the start time;
        // without a start time the create is refused, as the last test shows.
        screen.findViewById(R.id.activity_time_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // findButton walks the dialog's decor view for the button with the confirm label and
        // clicks it.
        findButton(picker.getWindow().getDecorView()).performClick();
        screen.findViewById(R.id.activity_addr_layout).performClick();
        // The address row starts a location picker; its intent is captured so that a result can be
        // handed back as if the picker had finished.
        Intent location = shadowOf(screen).getNextStartedActivity();
        // The result carries the address, coordinates, city code and city; location_addr is the
        // value expected in the location form field.
        shadowOf(screen).receiveResult(location, Activity.RESULT_OK, new Intent()
                .putExtra("location_addr", "People's Square").putExtra("location_lat", 31.23)
                .putExtra("location_lng", 121.47).putExtra("location_city_code", "021")
                .putExtra("location_city", "Shanghai"));
        Bundle group = new Bundle();
        group.putInt("topic_acti_group_id", 55);
        group.putString("topic_acti_group_name", "Weekend riders");
        // Bus code 3003 delivers the chosen group as a Bundle; the screen is expected to send id
        // 55 as gid and show the group's name.
        EventBus.getDefault().post(new BusEvent().setCode(3003).setData(group));
        // The toolbar's OK action submits, which sends the create request.
        screen.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);

        StandInServer.RecordedRequest sent = backend.await("/activity/create");
        // The screen finishes once the create succeeds, so finishing is what the test waits for.
        StandInRule.until(screen::isFinishing);
        assertEquals("55", sent.formField("gid"));
        assertEquals("t8", sent.formField("tid"));
        assertEquals("People's Square", sent.formField("location"));
        assertEquals("Weekend riders", ((TextView) screen.findViewById(R.id.activity_group_tv)).getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAddedTagIsSavedWithTheForumsTags() {
        backend.put(FORUM, "/manage/update_tags", "{\"code\":1}");
        // Two existing tags, Trips with type 1 and Cars with type 0; the tag added below joins
        // them at the end.
        ArrayList<TagModel> tags = new ArrayList<>();
        tags.add(tag("Trips", 1));
        tags.add(tag("Cars", 0));
        AddTagActivity screen = Robolectric.buildActivity(AddTagActivity.class, new Intent()
                .putExtra("tag_forum_fid", "f6").putParcelableArrayListExtra("tag_tag_model_list", tags)).setup().get();

        ((EditText) screen.findViewById(R.id.tag_input_et)).setText("Food");
        screen.findViewById(R.id.tag_submit_btn).performClick();
        ListView list = screen.findViewById(R.id.tag_listView);
        // The added tag is listed at once, before any request is made, which gives three rows.
        assertEquals(3, list.getAdapter().getCount());
        // Menu item 1 saves the whole tag list in one update_tags call.
        screen.getToolbar().getMenu().performIdentifierAction(1, 0);

        StandInServer.RecordedRequest sent = backend.await("/manage/update_tags");
        assertEquals("f6", sent.formField("fid"));
        // Tags are sent as name-type pairs joined by a hyphen and separated by bars, in list
        // order; the new Food tag is sent with type 1.
        assertEquals("Trips-1|Cars-0|Food-1", sent.formField("tags"));
    }

    @Test
    public void aTagsTopicsAreListedWithTheirAuthors() {
        // Each topic's uid is a key of the user map, and a row's author is looked up there: t2 has
        // uid u2, which gives Wu.
        backend.put(FORUM, "/forum/topics", "{\"code\":1,\"data\":{\"pos\":\"2\",\"topic\":["
                + "{\"tid\":\"t1\",\"uid\":\"u1\",\"title\":\"Cheapest fuel in town\"},"
                + "{\"tid\":\"t2\",\"uid\":\"u2\",\"title\":\"Sunday drive\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"Qian\"},\"u2\":{\"uid\":\"u2\",\"nick\":\"Wu\"}}}}");
        ForumTagTopicListActivity screen = Robolectric.buildActivity(ForumTagTopicListActivity.class, new Intent()
                .putExtra("tag_forum_fid", "f4").putExtra("tag_current_tag", "Trips")
                .putExtra("tag_current_name", "Trips")).setup().get();
        ListView list = screen.findViewById(R.id.tag_topic_list);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 2);

        StandInServer.RecordedRequest sent = backend.server.lastRequest("/forum/topics");
        assertEquals("f4", sent.queryParameter("fid"));
        assertEquals("Trips", sent.queryParameter("tag"));
        // The row is inflated straight from the adapter so that its title and author views can be
        // read.
        View row = StandInRule.rows(list).getView(1, null, list);
        assertEquals("Sunday drive", ((TextView) row.findViewById(R.id.topic_title)).getText().toString());
        assertEquals("Wu", ((TextView) row.findViewById(R.id.topic_user)).getText().toString());
    }

    @Test
    public void aTagsFailedFirstPageOffersARetryThatLoadsIt() {
        // No answer is seeded before the screen opens, and the test expects the first load to end
        // in the retry tip.
        ForumTagTopicListActivity screen = Robolectric.buildActivity(ForumTagTopicListActivity.class, new Intent()
                .putExtra("tag_forum_fid", "f4").putExtra("tag_current_tag", "Trips")
                .putExtra("tag_current_name", "Trips")).setup().get();
        TextView tip = screen.findViewById(R.id.loading_view).findViewById(R.id.loading_tv);
        // Waits for the first request before polling the tip, so the failure being checked is the
        // one from that request.
        backend.await("/forum/topics");
        StandInRule.until(() -> "加载失败，点击重试".contentEquals(tip.getText()));
        assertEquals("加载失败，点击重试", tip.getText().toString());

        // The answer is seeded only after the failure, so the retry is the request that succeeds.
        backend.put(FORUM, "/forum/topics", "{\"code\":1,\"data\":{\"pos\":\"2\",\"topic\":["
                + "{\"tid\":\"t1\",\"uid\":\"u1\",\"title\":\"Cheapest fuel in town\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"Qian\"}}}}");
        // Tapping the loading view requests the first page again.
        screen.findViewById(R.id.loading_view).performClick();
        ListView list = screen.findViewById(R.id.tag_topic_list);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);
        assertEquals(1, StandInRule.rows(list).getCount());
    }

    @Test
    public void aFeaturesTopicsShowAndItsComposerOpens() {
        // The title in feature_info becomes the toolbar title, and if_can_post 1 goes with the
        // compose button being visible.
        backend.put(FORUM, "/topic/feature_topics", "{\"code\":1,\"data\":{\"pos\":\"1\","
                + "\"feature_info\":{\"title\":\"Spring trips\",\"fid\":\"f8\",\"name\":\"Hangzhou\",\"if_can_post\":\"1\"},"
                + "\"topic\":[{\"tid\":\"t5\",\"uid\":\"u5\",\"fid\":\"f8\",\"title\":\"West Lake loop\"}],"
                + "\"user\":{\"u5\":{\"uid\":\"u5\",\"nick\":\"Zheng\"}}}}");
        FeatureTopicListActivity screen = Robolectric.buildActivity(FeatureTopicListActivity.class, new Intent()
                .putExtra("extra_featrue_id", "ft2")).setup().get();
        ListView list = screen.findViewById(R.id.feature_topic_listview);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);

        assertEquals("ft2", backend.server.lastRequest("/topic/feature_topics").queryParameter("feature_id"));
        assertEquals("Spring trips", screen.getToolbar().getTitle().toString());
        View row = StandInRule.rows(list).getView(0, null, list);
        assertEquals("West Lake loop", ((TextView) row.findViewById(R.id.topic_title)).getText().toString());
        View send = screen.findViewById(R.id.feature_send_topic);
        assertEquals(View.VISIBLE, send.getVisibility());
        // The compose button starts the topic sending screen.
        send.performClick();
        assertEquals(ForumSendTopicActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpVoteAfterADownVoteMovesOneVoteAcross() {
        // Action -1 records an earlier down vote, so an up tap moves that vote across: up goes
        // from 5 to 6 and down from 3 to 2.
        backend.put(FORUM, "/forum/president", "{\"code\":1,\"data\":{\"up\":5,\"down\":3,\"action\":-1,"
                + "\"user\":{\"uid\":\"u9\",\"nick\":\"Zhang\"}}}");
        backend.put(FORUM, "/forum/vote_president", "{\"code\":1}");
        CommentCarPresidentActivity screen = Robolectric.buildActivity(CommentCarPresidentActivity.class,
                new Intent().putExtra(CommentCarPresidentActivity.FORUM_ID_TAG, "f7")).setup().get();
        TextView up = screen.findViewById(R.id.dratetia_ding_btn);
        TextView down = screen.findViewById(R.id.dratetia_cai_btn);
        StandInRule.until(() -> "5".contentEquals(up.getText()));

        up.performClick();
        StandInRule.until(() -> "6".contentEquals(up.getText()));
        assertEquals("1", backend.server.lastRequest("/forum/vote_president").queryParameter("action"));
        // Down falls from 3 to 2 because the earlier down vote was moved to up.
        assertEquals("2", down.getText().toString());
        // a second tap on the up vote cancels it
        up.performClick();
        StandInRule.until(() -> "5".contentEquals(up.getText()));
        // Cancelling brings up back to 5 but leaves down at 2, so the earlier down vote is not
        // restored.
        assertEquals("0", backend.server.lastRequest("/forum/vote_president").queryParameter("action"));
        assertEquals("2", down.getText().toString());
    }

    @Test
    public void quittingTheCandidacyTakesTheUsersOwnRowOff() {
        // With has_me 1 the menu offers to quit; row 1001 is the one expected to disappear,
        // leaving Liu as the only row.
        backend.put(FORUM, "/forum/candidates", "{\"code\":1,\"data\":{\"has_me\":1,\"user\":["
                + "{\"uid\":\"1001\",\"nick\":\"driver\"},{\"uid\":\"u2\",\"nick\":\"Liu\"}]}}");
        backend.put(FORUM, "/forum/quit_candidate", "{\"code\":1}");
        ForumCandidateListActivity screen = Robolectric.buildActivity(ForumCandidateListActivity.class,
                new Intent().putExtra("tag_forum_id", "f3")).setup().get();
        ListView list = screen.findViewById(R.id.forum_candidate_listview);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 2);
        assertEquals("放弃竞选", screen.getToolbar().getMenu().findItem(1).getTitle().toString());

        // The quit action asks for confirmation in an AlertDialog, and its positive button sends
        // the quit request.
        screen.getToolbar().getMenu().performIdentifierAction(1, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the quit succeeds, the list drops to one row and the menu title goes back to join.
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);

        assertEquals("f3", backend.server.lastRequest("/forum/quit_candidate").queryParameter("fid"));
        assertEquals("Liu", name(StandInRule.rows(list), 0, list));
        assertEquals("参与竞选", screen.getToolbar().getMenu().findItem(1).getTitle().toString());
    }

    @Test
    public void theCheerListLoadsTheForumsCheeringUsers() {
        backend.put(FORUM, "/forum/jiayou_users", "{\"code\":1,\"data\":{\"users\":["
                + "{\"uid\":\"u3\",\"nick\":\"Gao\"}],\"pos\":\"1\"}}");
        // Handle type 3 reads the users key and gives the screen the cheer list title.
        MemberListActivity screen = Robolectric.buildActivity(MemberListActivity.class,
                new Intent().putExtra("tag_fid", "f2").putExtra("tag_handle_type", 3)).setup().get();
        ListView list = screen.findViewById(R.id.member_list);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);

        assertEquals("f2", backend.server.lastRequest("/forum/jiayou_users").queryParameter("fid"));
        assertEquals("Gao", name(StandInRule.rows(list), 0, list));
        assertEquals("加油列表", screen.getToolbar().getTitle().toString());
    }

    @Test
    public void tooLongDuplicateAndReservedTagsAreRefused() {
        // A single existing tag, Cars, lets the duplicate check be reached.
        ArrayList<TagModel> tags = new ArrayList<>();
        tags.add(tag("Cars", 1));
        AddTagActivity screen = Robolectric.buildActivity(AddTagActivity.class, new Intent()
                .putExtra("tag_forum_fid", "f6").putParcelableArrayListExtra("tag_tag_model_list", tags)).setup().get();
        EditText input = screen.findViewById(R.id.tag_input_et);
        View submit = screen.findViewById(R.id.tag_submit_btn);

        // Nine narrow characters count as four and a half wide ones, which is over the
        // four-character limit, so a toast refuses the tag.
        input.setText("Roadtrip!");
        submit.performClick();
        assertEquals("标签不能超过4个字", ShadowToast.getTextOfLatestToast());
        // Cars is already in the list, so it is refused as a duplicate.
        input.setText("Cars");
        submit.performClick();
        assertEquals("标签已经存在", ShadowToast.getTextOfLatestToast());
        // A reserved default name is refused as well, even though it is short enough.
        input.setText("全部");
        submit.performClick();
        assertEquals("该标签为默认标签，不可添加", ShadowToast.getTextOfLatestToast());
        // None of the three refused tags was added, so only Cars remains.
        assertEquals(1, ((ListView) screen.findViewById(R.id.tag_listView)).getAdapter().getCount());
        // eight narrow letters are four wide characters: allowed
        input.setText("Roadtrip");
        submit.performClick();
        // Roadtrip, at exactly four wide characters, passes every check and makes two rows.
        assertEquals(2, ((ListView) screen.findViewById(R.id.tag_listView)).getAdapter().getCount());
    }

    @Test
    public void anActivityWithoutAStartTimeIsNotSent() {
        // Only fid is given and no start time is picked, so the create must not be sent.
        SimpleToActivity screen = Robolectric.buildActivity(SimpleToActivity.class,
                new Intent().putExtra("fid", "f1")).setup().get();
        screen.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
        // Lets pending work run, so that a create request sent by mistake would already be
        // recorded before the null check.
        StandInRule.settle();

        assertEquals("请选择活动开始时间", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest("/activity/create"));
    }

    /**
     * Builds a tag model of the kind the screen's tag list extra carries.
     */
    private static TagModel tag(String name, int type) {
        TagModel tag = new TagModel();
        tag.setName(name);
        tag.setType(type);
        return tag;
    }

    /**
     * Inflates the row at the given position and returns its user_name text; the candidate and
     * member tests read their rows this way.
     */
    private static String name(ListAdapter rows, int position, ViewGroup parent) {
        return ((TextView) rows.getView(position, null, parent).findViewById(R.id.user_name)).getText().toString();
    }

    /**
     * Depth-first search of a view tree that returns the first Button carrying the confirm label,
     * or null if none matches.
     */
    private static Button findButton(View view) {
        if (view instanceof Button && "确定".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
