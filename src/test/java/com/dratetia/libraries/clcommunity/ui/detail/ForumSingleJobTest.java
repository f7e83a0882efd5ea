/*
 * Opens ForumSingleActivity by tid the way the feed's rows do, and checks the topic page against
 * JSON answers registered for topic/get, topic/items, topic/replies and topic/hot_replies. The
 * helpers open and openWithReply register those four answers, start the page from a plain caller
 * and build it from the recorded intent. openWithReply then waits for the reply, for topic/items,
 * and for the page to settle, because that answer rebuilds the list. head, question and replies
 * return null or an empty list while the page is still being built, so tests poll them with
 * StandInRule.until. Actions go through taps, and their requests are read back with await to check
 * the tid and form fields.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.ui.UsableViews;
import com.dratetia.libraries.clcommunity.ui.send.ChangeNickDialog;

import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A topic opens by its tid (ForumSingleActivity.start, as the feed's topic rows call it): topic/get
 * gives the topic and its author, whose name the page's head shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumSingleJobTest {
    /**
     * Host for every answer except post/reply, which two tests register on a host of its own.
     */
    private static final String HOST = "community.dratetia.com";

    /**
     * A rule built for each test method and signed in.
     */
    @Rule
    public StandInRule backend = new StandInRule().signedIn();

    @Test
    public void theTopicOpensWithItsAuthorInTheHead() {
        // A type 0 topic, whose user block names the author that the head must show.
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"t1\",\"uid\":\"u1\",\"type\":0,\"title\":\"春季保养\",\"content\":\"换了机油\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"老司机\"}}}");
        // Empty answers for the topic's other three loads, so they end without content.
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "t1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // uName is null until the head has been inflated; contentEquals compares the shown
        // CharSequence without calling toString.
        StandInRule.until(() -> {
            TextView name = activity.findViewById(R.id.uName);
            return name != null && "老司机".contentEquals(name.getText());
        });
        assertEquals("老司机", ((TextView) activity.findViewById(R.id.uName)).getText().toString());
        // topic/get must have been asked with the tid that was passed to start.
        assertEquals("t1", backend.server.lastRequest("/topic/get").queryParameter("tid"));
    }

    @Test
    public void aQuestionOpensWithItsQuestionInTheHeadItsAnswersBelowAndTheInvitation() {
        // Type 256 with posts 1; ex_info carries invitation_old_driver, which the last assertion
        // ties to the invite dialog.
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"q1\",\"uid\":\"u1\",\"type\":256,\"title\":\"四驱怎么选\",\"posts\":\"1\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"提问人\"},\"ex_info\":{\"invitation_old_driver\":{}}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        // One floor whose ground is pid 100; the post map gives that post's content and the user
        // map gives its author by uid.
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{\"floors\":[{\"ground\":\"100\",\"list\":[],\"num\":\"0\"}],"
                + "\"post\":{\"100\":{\"pid\":\"100\",\"tid\":\"q1\",\"uid\":\"u2\",\"content\":\"选适时四驱就够\"}},"
                + "\"user\":{\"u2\":{\"uid\":\"u2\",\"nick\":\"答主\"}}}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "q1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // The test waits for FragmentQuestionTopic rather than the topic fragment, since it
        // expects type 256 to open the question page.
        StandInRule.until(() -> question(activity) != null && ScreenTexts.of(question(activity).getView()).contains("选适时四驱就够"));
        // the topic's items come apart from its answers and rebuild the list again
        backend.await("/topic/items");
        // settle lets the rebuild that topic/items causes finish before the question fragment is
        // read again.
        StandInRule.settle();
        // The question page must survive that rebuild; on failure the message lists the requests
        // that were made.
        assertTrue(backend.server.requests().toString(), question(activity) != null);
        List<String> answers = ScreenTexts.of(question(activity).getView());
        assertTrue(answers.toString(), answers.contains("选适时四驱就够"));
        // 最新 may sit below the visible area, so it is scrolled into view before the usability
        // check.
        UsableViews.assertUsable(UsableViews.scrolledTo(UsableViews.text(question(activity).getView(), "最新")));
        android.view.View head = find(activity.getWindow().getDecorView(),
                com.dratetia.libraries.clcommunity.widget.ForumQuestionHeadView.class);
        // The head must hold exactly two texts: the title, then 1个回答 built from posts "1".
        assertEquals(List.of("四驱怎么选", "1个回答"), ScreenTexts.of(head));
        // the user was invited to answer: the page says so once
        assertTrue(question(activity).getChildFragmentManager().findFragmentByTag("driver") instanceof DriverInviteDialogFragment);
    }

    @Test
    public void theBarsLikeAndCollectEachGoToTheTopic() {
        // admires 12 and favorites 0 are the starting counts that the bar must show.
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"t1\",\"uid\":\"u1\",\"type\":0,\"title\":\"春季保养\",\"admires\":\"12\",\"favorites\":\"0\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"老司机\"}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        // Answers for the two actions this test taps.
        backend.put(HOST, "/topic/admire", "{\"code\":1}");
        backend.put(HOST, "/favorite/add", "{\"code\":1,\"msg\":\"收藏成功\"}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "t1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView admire = activity.findViewById(R.id.tvAdmire);
        // The bar shows 12 only once topic/get has been bound.
        StandInRule.until(() -> "12".contentEquals(admire.getText()));

        admire.performClick();
        assertEquals("t1", backend.await("/topic/admire").queryParameter("tid"));
        // 12 + 1 = 13 is read right after the request returns, with no further wait.
        assertEquals("13", admire.getText().toString());

        TextView collect = activity.findViewById(R.id.tvLike);
        collect.performClick();
        // favorite/add names the topic by o_id, and the collect count goes from 0 to 1.
        assertEquals("t1", backend.await("/favorite/add").queryParameter("o_id"));
        assertEquals("1", collect.getText().toString());
    }

    /**
     * The topic's page shows its title, text and replies in the window; a reply typed in the box that
     * the bar's field opens is sent to post/reply and stands in the topic's reply list.
     */
    @Test
    public void theTopicShowsItsTitleTextAndRepliesAndAReplyTypedInItsBoxIsSent() {
        // The answer's post list holds the reply that the page must add to its list.
        backend.put("forum.api.example", "/post/reply", "{\"code\":1,\"msg\":\"\",\"data\":{\"post\":["
                + "{\"pid\":\"13\",\"tid\":\"t1\",\"uid\":\"u9\",\"content\":\"机油选全合成\"}]}}");
        ForumSingleActivity activity = openWithReply();
        UsableViews.shot(activity, "topic-detail");
        android.view.View list = activity.findViewById(R.id.tieba_single_listview);
        // Title and text come from topic/get and 五千公里一换 from topic/replies, all inside the reply
        // list.
        for (String shown : List.of("春季保养", "换了机油", "五千公里一换")) {
            UsableViews.assertUsable(UsableViews.text(list, shown));
        }

        SendTopicDialogActivity box = replyBox(activity);
        // assertUsable returns the view it checked, so the text goes into that same field.
        UsableViews.assertUsable(input(box)).setText("机油选全合成");
        UsableViews.tapText(box.getWindow().getDecorView(), "发送");
        // await returns the recorded post/reply request, whose form holds the tid and the typed
        // content.
        StandInServer.RecordedRequest sent = backend.await("/post/reply");
        assertEquals("t1", sent.formField("tid"));
        assertEquals("机油选全合成", sent.formField("content"));

        // The reply returned by post/reply has to show in the list's texts.
        StandInRule.until(() -> replies(activity).contains("机油选全合成"));
        assertTrue(replies(activity).toString(), replies(activity).contains("机油选全合成"));
    }

    /**
     * A reply that the server takes with errcode 8115 (the user's nick) brings up the nick dialog
     * through the community route; the new nick typed there is sent to user/update_nick.
     */
    @Test
    public void aReplyAnsweredWithTheNickErrorBringsUpTheNickDialogAndTheNewNickIsSent() {
        // code is still 1, and errcode 8115 sits inside data next to the post list.
        backend.put("forum.api.example", "/post/reply", "{\"code\":1,\"msg\":\"\",\"data\":{\"errcode\":8115,\"post\":["
                + "{\"pid\":\"13\",\"tid\":\"t1\",\"uid\":\"u9\",\"content\":\"机油选全合成\"}]}}");
        backend.put(HOST, "/user/update_nick", "{\"code\":1,\"msg\":\"\"}");
        ForumSingleActivity activity = openWithReply();
        SendTopicDialogActivity box = replyBox(activity);
        UsableViews.assertUsable(input(box)).setText("机油选全合成");
        UsableViews.tapText(box.getWindow().getDecorView(), "发送");
        backend.await("/post/reply");

        android.app.Application app = RuntimeEnvironment.getApplication();
        // The route is started through the application rather than the topic page, so the
        // application's started activities are watched.
        StandInRule.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent route = shadowOf(app).getNextStartedActivity();
        // The route opens the community entry activity, which in turn starts ChangeNickDialog.
        assertEquals(com.dratetia.support.clchelun.ui.ClDratetiaCommunityActivity.class.getName(), route.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(com.dratetia.support.clchelun.ui.ClDratetiaCommunityActivity.class, route).setup().get();
        Intent opened = shadowOf(entry).getNextStartedActivity();
        assertEquals(ChangeNickDialog.class.getName(), opened.getComponent().getClassName());
        ChangeNickDialog dialog = Robolectric.buildActivity(ChangeNickDialog.class, opened).setup().get();
        UsableViews.shot(dialog, "nick-dialog");

        EditText nick = UsableViews.assertUsable(dialog.findViewById(R.id.nick_edit));
        nick.setText("新车友");
        UsableViews.tap(dialog.findViewById(R.id.nick_ok));
        assertEquals("新车友", backend.await("/user/update_nick").formField("nick"));
        // The dialog finishes only after update_nick has been sent, so the test polls for it.
        StandInRule.until(dialog::isFinishing);
        assertTrue(dialog.isFinishing());
    }

    /** An answer whose image list is empty shows its text with no picture, and the question's list goes on binding. */
    @Test
    public void anAnswerWithAnEmptyImageListShowsItsText() {
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"q1\",\"uid\":\"u1\",\"type\":256,\"title\":\"四驱怎么选\",\"posts\":\"1\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"提问人\"}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        // The answer's img list is empty.
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{\"floors\":[{\"ground\":\"100\",\"list\":[],\"num\":\"0\"}],"
                + "\"post\":{\"100\":{\"pid\":\"100\",\"tid\":\"q1\",\"uid\":\"u2\",\"content\":\"选适时四驱就够\",\"img\":[]}},"
                + "\"user\":{\"u2\":{\"uid\":\"u2\",\"nick\":\"答主\"}}}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "q1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        StandInRule.until(() -> question(activity) != null && ScreenTexts.of(question(activity).getView()).contains("选适时四驱就够"));
        // With no image, the answer's ivContent is hidden while its text still shows.
        assertEquals(android.view.View.GONE, question(activity).getView().findViewById(R.id.ivContent).getVisibility());
    }

    /** A reply whose like count comes empty counts from 0: a tap on its like shows 1. */
    @Test
    public void aReplyWithAnEmptyLikeCountIsLikedFromZero() {
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"t1\",\"uid\":\"u1\",\"type\":0,\"title\":\"春季保养\",\"posts\":\"1\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"老司机\"}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        // The reply's admires field comes empty.
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{\"floors\":[{\"ground\":\"100\",\"list\":[],\"num\":\"0\"}],"
                + "\"post\":{\"100\":{\"pid\":\"100\",\"tid\":\"t1\",\"uid\":\"u2\",\"content\":\"五千公里一换\",\"admires\":\"\"}},"
                + "\"user\":{\"u2\":{\"uid\":\"u2\",\"nick\":\"答主\"}}}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "t1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> replies(activity).contains("五千公里一换"));
        // the topic's items come apart from its replies and rebuild the list again
        backend.await("/topic/items");
        // Lets the rebuild caused by topic/items finish, so the tapped like belongs to the final
        // row.
        StandInRule.settle();

        // The search is limited to the reply list, so the first tvAdmire found there is a reply's,
        // not the bar's, which has the same id.
        TextView like = activity.findViewById(R.id.tieba_single_listview).findViewById(R.id.tvAdmire);
        UsableViews.tap(like);
        // The count is read right after the tap: the empty count is taken as 0, and 0 + 1 = 1.
        assertEquals("1", like.getText().toString());
    }

    /** Opens topic t1 (title, text and one reply) by its tid, as the feed's rows do, once its reply shows. */
    private ForumSingleActivity openWithReply() {
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{"
                + "\"topic\":{\"tid\":\"t1\",\"uid\":\"u1\",\"type\":0,\"title\":\"春季保养\",\"content\":\"换了机油\",\"posts\":\"1\"},"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"老司机\"}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{\"floors\":[{\"ground\":\"100\",\"list\":[],\"num\":\"0\"}],"
                + "\"post\":{\"100\":{\"pid\":\"100\",\"tid\":\"t1\",\"uid\":\"u2\",\"content\":\"五千公里一换\"}},"
                + "\"user\":{\"u2\":{\"uid\":\"u2\",\"nick\":\"答主\"}}}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, "t1");
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> replies(activity).contains("五千公里一换"));
        // the topic's items come apart from its replies and rebuild the list again
        backend.await("/topic/items");
        StandInRule.settle();
        return activity;
    }

    /** Taps the bar's reply field and opens the reply box it starts. */
    private static SendTopicDialogActivity replyBox(ForumSingleActivity activity) {
        // Tapping send_input_et starts SendTopicDialogActivity instead of taking text in place.
        UsableViews.tap(activity.findViewById(R.id.send_input_et));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SendTopicDialogActivity.class, opened).setup().get();
    }

    private static EditText input(SendTopicDialogActivity box) {
        // The first EditText in the box's window, found depth-first.
        return (EditText) find(box.getWindow().getDecorView(), EditText.class);
    }

    /** A PK topic (type 0x8000) shows its two sides with their votes, the side the user chose, and the link to past PKs. */
    @Test
    public void aPkTopicShowsBothSidesWithTheirVotesAndTheLinkToPastPks() {
        // Type 32768 with two options of 3 and 1 votes; user_vote names option o1 as the user's
        // choice.
        ForumSingleActivity activity = open("p1", "{\"tid\":\"p1\",\"uid\":\"u1\",\"type\":32768,\"title\":\"手动还是自动\","
                + "\"history_vote\":1,\"vote_options\":[{\"oid\":\"o1\",\"content\":\"手动挡\",\"user_count\":3},"
                + "{\"oid\":\"o2\",\"content\":\"自动挡\",\"user_count\":1}],\"user_vote\":[{\"oid\":\"o1\",\"vid\":\"v1\"}]}");
        // my_pk_view becomes visible only once the PK topic has been bound into the head.
        StandInRule.until(() -> head(activity) != null && head(activity).findViewById(R.id.my_pk_view).getVisibility() == android.view.View.VISIBLE);

        com.dratetia.libraries.clcommunity.widget.ForumPkView pk = head(activity).findViewById(R.id.my_pk_view);
        assertEquals(android.view.View.VISIBLE, pk.getVisibility());
        // Each side's text is its content, 已选 in full-width brackets on the user's option o1, a
        // newline, and its count followed by 票.
        assertEquals(List.of("手动挡（已选）\n3票", "自动挡\n1票"), ScreenTexts.of(pk));
        // The bar shows the first side's share: 3 / (3 + 1) = 75.
        assertEquals(75, ((android.widget.ProgressBar) find(pk, android.widget.ProgressBar.class)).getProgress());
        // The test expects the past-PK link to show for this topic, whose history_vote is 1.
        android.view.View history = head(activity).findViewById(R.id.clcom_pk_history);
        assertEquals(android.view.View.VISIBLE, history.getVisibility());
        history.performClick();
        assertEquals(ForumPkHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A topic with a long video shows its cover with the play mark at the head (no PK sides); a tap plays it full screen. */
    @Test
    public void aVideoTopicShowsItsCoverAtTheHeadAndATapPlaysItFullScreen() {
        // One long video entry, with its url and a size of 1280 by 720.
        ForumSingleActivity activity = open("v1", "{\"tid\":\"v1\",\"uid\":\"u1\",\"type\":0,\"title\":\"试驾\","
                + "\"long_video\":[{\"url\":\"file:///tmp/clip.mp4\",\"cover\":\"\",\"width\":1280,\"height\":720}]}");
        StandInRule.until(() -> head(activity) != null
                && head(activity).findViewById(R.id.main_info_video_container).getVisibility() == android.view.View.VISIBLE);

        android.view.View video = head(activity).findViewById(R.id.main_info_video_container);
        assertEquals(android.view.View.VISIBLE, video.getVisibility());
        // The play mark is the start image's drawable, so it must be set.
        assertTrue(((android.widget.ImageView) video.findViewById(R.id.main_info_video_start)).getDrawable() != null);
        // A type 0 topic keeps the PK view hidden.
        assertEquals(android.view.View.GONE, head(activity).findViewById(R.id.my_pk_view).getVisibility());
        video.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the video's url from long_video as its url extra.
        assertEquals("file:///tmp/clip.mp4", player.getStringExtra("url"));
    }

    /** A manager's menu on the topic (管理) grants likes (加赞): the dialog's count and period go to forum/apply_permission for this topic. */
    @Test
    public void aManagerGrantsLikesToTheTopicForAPeriod() {
        // admin_type 1 is written to dratetia_userinfo before the page opens; commit writes it at
        // once, so the page can read it during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("dratetia_userinfo", 0).edit().putString("admin_type", "1").commit();
        backend.put(HOST, "/forum/apply_permission", "{\"code\":1,\"msg\":\"ok\"}");
        ForumSingleActivity activity = open("t1", "{\"tid\":\"t1\",\"uid\":\"u1\",\"type\":0,\"title\":\"春季保养\"}");
        // The test waits until the head's tvManager reads 管理 for this manager.
        StandInRule.until(() -> head(activity) != null && "管理".contentEquals(((TextView) head(activity).findViewById(R.id.tvManager)).getText()));

        head(activity).findViewById(R.id.tvManager).performClick();
        // 加赞 in the menu dialog opens the grant dialog, which then becomes the latest dialog.
        ScreenTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加赞");
        android.app.Dialog grant = ShadowDialog.getLatestDialog();
        // Start in 2030 and end in 2031 make the sent start smaller than the sent end.
        pickTime(grant.findViewById(R.id.tvStart), 2030);
        pickTime(grant.findViewById(R.id.tvEnd), 2031);
        UsableViews.type(grant.findViewById(R.id.etNum), "20");
        UsableViews.tapText(grant.getWindow().getDecorView(), "确定");

        StandInServer.RecordedRequest sent = backend.await("/forum/apply_permission");
        assertEquals("t1", sent.formField("tid"));
        assertEquals("20", sent.formField("num"));
        // start and end are sent as numbers, and the check compares them as longs.
        assertTrue(Long.parseLong(sent.formField("start")) < Long.parseLong(sent.formField("end")));
        // The grant dialog closes once the request has been sent.
        assertTrue(!grant.isShowing());
    }

    /** The page's share menu asks the topic's share setting (its link for WeChat), then offers the channels; copying the link puts the topic's web page on the clipboard. */
    @Test
    public void theShareMenuCopiesTheTopicsLink() {
        // The share setting answers with shareType 0 and a server url for the topic.
        backend.put(HOST, "/Topic/topicShareChannel", "{\"code\":1,\"data\":{\"shareType\":0,\"url\":\"https://s.example/101\"}}");
        ForumSingleActivity activity = open("101", "{\"tid\":\"101\",\"uid\":\"u1\",\"type\":0,\"title\":\"春季保养\"}");
        StandInRule.until(() -> head(activity) != null && head(activity).getVisibility() == android.view.View.VISIBLE);

        ((cn.branonex.dratetia.widget.toolbar.ClToolbar) activity.findViewById(R.id.head_navigationBar)).getMenu()
                .performIdentifierAction(R.id.menu_share, 0);
        // The share setting is asked for with the topic's tid as a query parameter.
        assertEquals("101", backend.await("/Topic/topicShareChannel").queryParameter("tid"));
        // The sheet shows only after the share setting has answered.
        StandInRule.until(() -> shareSheet() != null);
        // the server's link is in the share setting the sheet shares to WeChat with
        assertEquals("https://s.example/101", new androidx.lifecycle.ViewModelProvider(activity)
                .get(com.dratetia.libraries.clcommunity.ui.detail.vm.ShareViewModel.class).getShareLiveData().getValue().shareUrl);
        ScreenTexts.click(shareSheet(), "复制链接");

        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the topic's web page on the community host with its tid, ending with
        // # and the title; it is not the server url that the ViewModel holds.
        assertTrue(link, link.startsWith("https://community.dratetia.com/web/byctime?tid=") && link.endsWith("#春季保养"));
    }

    /** The shown dialog that offers the share channels. */
    private static android.view.View shareSheet() {
        // Among all dialogs shown so far, the one still showing whose texts include 复制链接; null
        // until the sheet appears.
        return ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing)
                .map(dialog -> dialog.getWindow().getDecorView())
                .filter(view -> ScreenTexts.of(view).contains("复制链接")).findFirst().orElse(null);
    }

    /** Taps a time field of the grant dialog and sets a day of the given year, then a time, in its two pickers. */
    private static void pickTime(android.view.View field, int year) {
        // Tapping the field opens a DatePickerDialog, which becomes the latest dialog.
        UsableViews.tap(field);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so this picks January 1 of the given year.
        date.updateDate(year, 0, 1);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the time dialog that follows the date open before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the field take the picked date and time before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the topic page by its tid, as the feed's rows do, with topic/get answering this topic. */
    private ForumSingleActivity open(String tid, String topic) {
        // The topic JSON is placed into data.topic as given; the author is always u1 with the nick
        // 老司机.
        backend.put(HOST, "/topic/get", "{\"code\":1,\"data\":{\"topic\":" + topic + ",\"user\":{\"uid\":\"u1\",\"nick\":\"老司机\"}}}");
        backend.put(HOST, "/topic/items", "{\"code\":1,\"data\":[]}");
        backend.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{}}");
        backend.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.start(caller, tid);
        // The page is returned right after setup, so callers have to wait for its content
        // themselves.
        return Robolectric.buildActivity(ForumSingleActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The topic's head: the header of the page's reply list, which the topic fragment binds. */
    private static android.view.View head(ForumSingleActivity activity) {
        // The head view that the first FragmentForumTopic with a view hands out, or null before
        // one exists.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof FragmentForumTopic && page.getView() != null)
                .map(page -> (android.view.View) ((FragmentForumTopic) page).getHeadView()).findFirst().orElse(null);
    }

    /** The texts of the topic's head and reply list (the page's fragment comes after the activity starts). */
    private static List<String> replies(ForumSingleActivity activity) {
        android.view.View list = activity.findViewById(R.id.tieba_single_listview);
        // An empty list while the reply list has not been inflated, so pollers can call contains
        // without a null check.
        return list == null ? List.of() : ScreenTexts.of(list);
    }

    /**
     * The first FragmentQuestionTopic whose view exists, or null before that.
     */
    private static FragmentQuestionTopic question(ForumSingleActivity activity) {
        return (FragmentQuestionTopic) activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof FragmentQuestionTopic && page.getView() != null).findFirst().orElse(null);
    }

    /**
     * A depth-first search that checks the view itself, then each child in order; it returns the
     * first match or null.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
