/*
 * Exercises the information detail through DeepLinkRouter and the floor reply list through
 * CIReplyListActivity.start, with answers registered before each screen opens. serveInformation
 * sets up the shared path: an ad check, a tid-to-info_tid lookup and the info itself, whose type
 * decides whether the page can show. Helpers read the screen in two ways. texts walks the view
 * tree, while rows, shareRowAt and rowOf read or bind the detail list's adapter items, which also
 * reach rows beyond the window. Tests that like, delete or post a reply save an account and token
 * first.
 */
package com.dratetia.libraries.clinfo.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.libraries.clinfo.R;
import cn.branonex.dratetia.ui.UsableViews;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * The information detail, opened by the app's link dratetia://info/topic/<tid>, and the replies of
 * one of its floors, opened by the floor's "see all" row (CIReplyListActivity.start). Its title bar
 * shares it, its bar's reply box opens the composer and its favourite button collects it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InfoDetailJobTest {
    /**
     * The host that community answers are registered under; the ad check and the reply post use
     * other hosts.
     */
    private static final String COMMUNITY = "community.dratetia.com";

    @Rule
    public StandInRule backend = new StandInRule();

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks in tree order, so indexOf on the result can tell which text comes first, as the floor
     * test relies on.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private InfoDetailActivity openLink(String link) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // dispatch returns false for a link it does not route; the link's last segment is the tid
        // sent to get_bytid.
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse(link)));
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(InfoDetailActivity.class, started).setup().get();
    }

    /**
     * type is placed inside the quoted type field; 1 lets the page show and 2 closes it, as the
     * last detail test shows.
     */
    private void serveInformation(String type) {
        // The ad check is answered with a bare 0, not JSON.
        backend.put("msg.branonex.cn", "/adapi/marked", "0");
        backend.put(COMMUNITY, "/information/get_bytid", "{\"code\":1,\"data\":{\"info_tid\":\"i5\"}}");
        backend.put(COMMUNITY, "/information/info", "{\"code\":1,\"data\":{\"info\":{\"tid\":\"t5\",\"info_tid\":\"i5\","
                + "\"type\":\"" + type + "\",\"title\":\"新车上市\",\"content\":\"<p>正文</p>\",\"ctime\":\"1700000000\",\"imgs\":[\"https://i.example/t5.jpg\"],"
                + "\"user\":{\"uid\":\"u1\",\"nick\":\"车评人\",\"userIdentity\":{\"title\":\"汽车博主\"}}}}}");
    }

    @Test
    public void aTopicLinkOpensTheInformationWithItsTitleAndAuthor() {
        serveInformation("1");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        View content = screen.findViewById(android.R.id.content);
        StandInRule.until(() -> texts(content).contains("新车上市"));

        List<String> shown = texts(content);
        assertTrue(shown.toString(), shown.contains("新车上市"));
        assertTrue(shown.toString(), shown.contains("车评人"));
        // Two-step load: the link gives t5, the lookup returns i5, and the detail request carries
        // i5.
        assertEquals("t5", backend.server.lastRequest("/information/get_bytid").queryParameter("tid"));
        StandInServer.RecordedRequest detail = backend.server.lastRequest("/information/info");
        assertEquals("i5", detail.queryParameter("info_tid"));
    }

    @Test
    public void theFavouriteButtonAddsTheInformationThenRemovesIt() {
        serveInformation("1");
        backend.put(COMMUNITY, "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t5\",\"posts\":\"2\",\"is_favorited\":0}}}");
        backend.put(COMMUNITY, "/favorite/add", "{\"code\":1}");
        backend.put(COMMUNITY, "/favorite/del", "{\"code\":1}");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        View content = screen.findViewById(android.R.id.content);
        // The favourite label appears once the topic has loaded; is_favorited 0 gives the unmarked
        // label.
        StandInRule.until(() -> UsableViews.text(content, "收藏") != null);

        UsableViews.tap(UsableViews.text(content, "收藏"));
        StandInServer.RecordedRequest add = backend.await("/favorite/add");
        assertEquals("t5", add.queryParameter("o_id"));
        // The label changes only after the add is answered, so the test waits for it before
        // tapping again.
        StandInRule.until(() -> UsableViews.text(content, "已收藏") != null);
        assertTrue(UsableViews.text(content, "已收藏") != null);

        UsableViews.tap(UsableViews.text(content, "已收藏"));
        assertEquals("t5", backend.await("/favorite/del").queryParameter("o_id"));
        StandInRule.until(() -> UsableViews.text(content, "收藏") != null);
        assertTrue(UsableViews.text(content, "收藏") != null);
    }

    /** What the detail's list holds: each reply floor's content and the recommended reads' first title. */
    private static List<String> rows(InfoDetailActivity screen) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.information_reply_listview);
        List<String> out = new ArrayList<>();
        // Reads adapter items rather than views, so rows outside the window are counted; each
        // RecommendList adds only its first title.
        for (Object item : ((com.dratetia.libraries.clui.multitype.BaseMultiAdapter<?>) list.getAdapter()).getAll()) {
            if (item instanceof com.dratetia.libraries.clinfo.model.infodetail.post.PostItem) {
                out.add(((com.dratetia.libraries.clinfo.model.infodetail.post.PostItem) item).model.getContent());
            } else if (item instanceof com.dratetia.libraries.clinfo.model.info.RecommendList) {
                out.add(((com.dratetia.libraries.clinfo.model.info.RecommendList) item).list.get(0).title);
            }
        }
        return out;
    }

    /** Under the article come its replies (the topic's first page), each floor's like, and the server's recommended reads. */
    @Test
    public void theDetailListsItsRepliesAndRecommendedReads() {
        serveInformation("1");
        backend.put(COMMUNITY, "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t5\",\"posts\":\"1\"}}}");
        // One floor whose ground is p1; the post map supplies its content and the user map its
        // nick.
        backend.put(COMMUNITY, "/post/bigpost", "{\"code\":1,\"data\":{\"pos\":\"\",\"floors\":[{\"ground\":\"p1\",\"num\":\"1\"}],"
                + "\"post\":{\"p1\":{\"pid\":\"p1\",\"tid\":\"t5\",\"uid\":\"u1\",\"ctime\":\"1700000000\",\"admires\":\"0\","
                + "\"content\":\"说得好\"}},\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"}}}}");
        backend.put(COMMUNITY, "/information/recommendStuff", "{\"code\":1,\"data\":{\"relevant_topic\":["
                + "{\"tid\":\"r1\",\"info_tid\":\"ir1\",\"title\":\"同级对比\",\"posts\":\"3\",\"ctime\":\"1700000000\"}]}}");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        StandInRule.until(() -> rows(screen).contains("说得好") && rows(screen).contains("同级对比"));

        List<String> shown = rows(screen);
        assertTrue(shown.toString(), shown.contains("说得好") && shown.contains("同级对比"));
        assertEquals("t5", backend.server.lastRequest("/post/bigpost").queryParameter("tid"));

        // the floor's action row likes the reply
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // An account and token are saved before the like, so the like is sent by a signed-in user.
        account.sdk.data.user.store.AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(app, "token-1");
        backend.put(COMMUNITY, "/post/admire_post", "{\"code\":1}");
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.information_reply_listview);
        List<?> items = ((com.dratetia.libraries.clui.multitype.BaseMultiAdapter<?>) list.getAdapter()).getAll();
        // Walks forward to the first ReplyAction item; if none exists, get throws once the index
        // passes the end.
        int action = 0;
        while (!(items.get(action) instanceof com.dratetia.libraries.clinfo.model.infodetail.post.ReplyAction)) {
            action++;
        }
        // bind creates the row's view for that position, so its admire button can be clicked even
        // off screen.
        StandInRule.bind(list, action).findViewById(R.id.admire).performClick();
        StandInServer.RecordedRequest like = backend.await("/post/admire_post");
        assertEquals("t5", like.queryParameter("tid"));
        assertEquals("p1", like.queryParameter("pid"));
    }

    /** The author deletes his own reply from its floor's row: the reply shows as deleted and the article stays open. */
    @Test
    public void anOwnReplyDeletedShowsDeletedAndTheArticleStaysOpen() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        account.sdk.data.user.store.AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(app, "token-1");
        serveInformation("1");
        backend.put(COMMUNITY, "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t5\",\"posts\":\"1\"}}}");
        // The post's uid 1001 matches the saved account, and the row's name text is checked as 删除
        // before it is clicked.
        backend.put(COMMUNITY, "/post/bigpost", "{\"code\":1,\"data\":{\"pos\":\"\",\"floors\":[{\"ground\":\"p1\",\"num\":\"1\"}],"
                + "\"post\":{\"p1\":{\"pid\":\"p1\",\"tid\":\"t5\",\"uid\":\"1001\",\"ctime\":\"1700000000\",\"admires\":\"0\","
                + "\"content\":\"说得好\"}},\"user\":{\"1001\":{\"uid\":\"1001\",\"nick\":\"me\"}}}}");
        backend.put(COMMUNITY, "/post/post_del", "{\"code\":1}");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        StandInRule.until(() -> rows(screen).contains("说得好"));

        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.information_reply_listview);
        List<?> items = ((com.dratetia.libraries.clui.multitype.BaseMultiAdapter<?>) list.getAdapter()).getAll();
        int action = 0;
        while (!(items.get(action) instanceof com.dratetia.libraries.clinfo.model.infodetail.post.ReplyAction)) {
            action++;
        }
        TextView delete = StandInRule.bind(list, action).findViewById(R.id.name);
        assertEquals("删除", String.valueOf(delete.getText()));
        delete.performClick();
        // settle lets the action sheet show before its option is tapped; the confirm dialog that
        // follows sends post_del from its positive button.
        StandInRule.settle();
        UsableViews.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除回复");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("p1", backend.await("/post/post_del").queryParameter("pid"));
        // The row stays in the list, showing a deleted marker in place of its content.
        StandInRule.until(() -> rows(screen).contains("【该评论已被删除】"));
        assertTrue(rows(screen).toString(), rows(screen).contains("【该评论已被删除】"));
        // the success tip closes by itself; the article stays
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(!screen.isFinishing());
    }

    /** The ad service doesn't answer the article's ad check (404): the article shows all the same. */
    @Test
    public void theArticleShowsWhenItsAdCheckIsNotAnswered() throws Exception {
        serveInformation("1");
        // without its data file the stand-in answers 404
        assertTrue(backend.server.put("msg.branonex.cn", "/adapi/marked", "").delete());
        // The ad check's data file was deleted just before this open, so the page meets an
        // unanswered check.
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        View content = screen.findViewById(android.R.id.content);
        // Waits until the check has been requested, then settles so its failure has been handled
        // before the title is read.
        StandInRule.until(() -> backend.server.lastRequest("/adapi/marked") != null);
        StandInRule.settle();

        assertTrue(texts(content).toString(), texts(content).contains("新车上市"));
    }

    /** The title bar's share item loads the server's share text; the chosen channel shares it. */
    @Test
    public void theShareItemSendsTheServersShareTextToTheChosenChannel() {
        serveInformation("1");
        backend.put(COMMUNITY, "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t5\",\"posts\":\"2\"}}}");
        backend.put(COMMUNITY, "/Topic/topicShareChannel", "{\"code\":1,\"data\":{\"title\":\"新车上市了\","
                + "\"content\":\"来看看\",\"url\":\"https://s.example/t5\"}}");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        View content = screen.findViewById(android.R.id.content);
        StandInRule.until(() -> UsableViews.text(content, "收藏") != null);
        // Cleared after the page has loaded, so only the share tapped below is recorded.
        WbShareHandler.clearShared();

        UsableViews.tap(screen.getToolbar().findViewById(R.id.ci_topic_share));
        assertEquals("t5", backend.await("/Topic/topicShareChannel").queryParameter("tid"));
        // The panel appears only after the share text is answered; channel polls the shown dialogs
        // for the button tagged with that channel.
        StandInRule.until(() -> channel(ShareChannel.TYPE_SINA) != null);
        UsableViews.tap(channel(ShareChannel.TYPE_SINA));
        StandInRule.until(() -> !WbShareHandler.getShared().isEmpty());
        WeiboMultiMessage shared = WbShareHandler.getShared().get(0);
        // the server's share text, the information's picture and the share link
        assertEquals("来看看", shared.text);
        assertEquals("https://i.example/t5.jpg", shared.imageUrl);
        assertEquals("https://s.example/t5", shared.actionUrl);
    }

    /** The channel of the last share a share manager began, as the analytics stand-in recorded it. */
    private static String lastShareChannel() {
        // Later matches overwrite earlier ones, so the last 017_share_channel event wins; the
        // keySet string of its values gives the form [微信].
        String channel = null;
        for (f.a.a.b.Event event : f.a.a.b.events()) {
            channel = "017_share_channel".equals(event.id) ? event.values.keySet().toString() : channel;
        }
        return channel;
    }

    /** Where the share row stands in the detail's list, or -1. */
    private static int shareRowAt(androidx.recyclerview.widget.RecyclerView list) {
        List<?> items = ((com.dratetia.libraries.clui.multitype.BaseMultiAdapter<?>) list.getAdapter()).getAll();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof com.dratetia.libraries.clinfo.ui.detail.provider.InformationShareViewProvider.ShareItem) {
                return i;
            }
        }
        return -1;
    }

    /** The share row under the article: its WeChat button shares the server's share text to WeChat, its other to the moments. */
    @Test
    public void theShareRowUnderTheArticleSharesToWeChatOrItsMoments() {
        serveInformation("1");
        backend.put(COMMUNITY, "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t5\",\"posts\":\"2\"}}}");
        backend.put(COMMUNITY, "/information/recommendStuff", "{\"code\":1,\"data\":{}}");
        backend.put(COMMUNITY, "/Topic/topicShareChannel", "{\"code\":1,\"data\":{\"title\":\"新车上市了\","
                + "\"content\":\"来看看\",\"url\":\"https://s.example/t5\"}}");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.information_reply_listview);
        StandInRule.until(() -> UsableViews.text(screen.findViewById(android.R.id.content), "收藏") != null && shareRowAt(list) >= 0);
        View row = StandInRule.bind(list, shareRowAt(list));
        // Cleared once the row is bound, so events from opening the page cannot match.
        f.a.a.b.clear();

        UsableViews.text(row, "微信").performClick();
        assertEquals("t5", backend.await("/Topic/topicShareChannel").queryParameter("tid"));
        StandInRule.until(() -> lastShareChannel() != null);
        assertEquals("[微信]", lastShareChannel());

        UsableViews.text(row, "朋友圈").performClick();
        // Waits on the exact value, because lastShareChannel is already non-null after the first
        // tap.
        StandInRule.until(() -> "[朋友圈]".equals(lastShareChannel()));
        assertEquals("[朋友圈]", lastShareChannel());
    }

    /** The position of the first row of the detail's list that holds this text, or -1. */
    private static int rowOf(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Binds each position in turn until one holds the text, so rows outside the window are
        // found too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (UsableViews.text(StandInRule.bind(list, i), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** The row holding this text, scrolled into the window and laid out there. */
    private static TextView shownRow(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Scrolling and a layout pass put the row into the view tree, which assertUsable needs.
        list.scrollToPosition(rowOf(list, text));
        UsableViews.layout();
        return UsableViews.assertUsable(UsableViews.text(list, text));
    }

    /** The article shows its title, its author, its text (the page's web view) and its replies. */
    @Test
    public void anArticleShowsItsTitleTextAndReplies() {
        serveInformation("1");
        backend.put(COMMUNITY, "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t5\",\"posts\":\"1\"}}}");
        backend.put(COMMUNITY, "/post/bigpost", "{\"code\":1,\"data\":{\"pos\":\"\",\"floors\":[{\"ground\":\"p1\",\"num\":\"1\"}],"
                + "\"post\":{\"p1\":{\"pid\":\"p1\",\"tid\":\"t5\",\"uid\":\"u1\",\"ctime\":\"1700000000\",\"admires\":\"0\","
                + "\"content\":\"说得好\"}},\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"}}}}");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.information_reply_listview);
        StandInRule.until(() -> rowOf(list, "新车上市") >= 0 && rowOf(list, "说得好") >= 0);
        // the ad check's answer rebuilds the whole list
        backend.await("/adapi/marked");
        // Waiting for the ad answer and then settling keeps the asserts below from reading a list
        // that is about to be rebuilt.
        StandInRule.settle();

        UsableViews.assertUsable(UsableViews.text(list, "新车上市"));
        UsableViews.assertUsable(UsableViews.text(list, "车评人"));
        android.webkit.WebView page = list.findViewById(R.id.webView);
        assertTrue(page.isShown());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("正文"));
        // the page's browser reports it loaded: the loading skeleton over the article goes
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        UsableViews.shot(screen, "article");
        shownRow(list, "说得好");
        UsableViews.shot(screen, "article-replies");
    }

    /** A reply typed in the bar's reply box and sent shows in the article, under its author's name. */
    @Test
    public void aReplyTypedAndSentShowsInTheArticle() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        account.sdk.data.user.store.AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(app, "token-1");
        serveInformation("1");
        backend.put(COMMUNITY, "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t5\",\"posts\":\"0\"}}}");
        backend.put("forum.api.example", "/post/reply", "{\"code\":1,\"msg\":\"\",\"data\":{\"post\":[{\"pid\":\"p9\","
                + "\"tid\":\"t5\",\"uid\":\"1001\",\"quote_pid\":\"0\",\"ctime\":\"1700000000\",\"admires\":\"0\",\"content\":\"写得真好\"}]}}");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        View content = screen.findViewById(android.R.id.content);
        StandInRule.until(() -> UsableViews.text(content, "收藏") != null);

        // The reply box is found as the first sibling of the favourite label in the bar, by
        // position rather than by id.
        UsableViews.tap(((ViewGroup) UsableViews.text(content, "收藏").getParent()).getChildAt(0));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SendTopicDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t5", started.getStringExtra(SendTopicDialogActivity.EXTRA_TID));
        SendTopicDialogActivity box = Robolectric.buildActivity(SendTopicDialogActivity.class, started).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
        UsableViews.assertUsable(row.getChildAt(0));
        ((TextView) row.getChildAt(0)).setText("写得真好");
        // Tapping 发送 posts to /post/reply, whose answer returns the new post p9 by uid 1001.
        UsableViews.tap(UsableViews.text(row, "发送"));

        assertEquals("写得真好", backend.await("/post/reply").formField("content"));
        assertEquals("t5", backend.server.lastRequest("/post/reply").formField("tid"));
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.information_reply_listview);
        // The sent reply shows under the saved account's nick, me.
        StandInRule.until(() -> rowOf(list, "写得真好") >= 0);
        shownRow(list, "写得真好");
        assertTrue(UsableViews.text(list, "me") != null);
        UsableViews.shot(screen, "article-sent-reply");
    }

    /** The button of a channel in the share panel that is showing. */
    private static View channel(ShareChannel channel) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown but have since closed are skipped, so a closed panel cannot
            // match.
            View button = dialog.isShowing() ? dialog.getWindow().getDecorView().findViewWithTag(channel) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void anInformationOfAnUnsupportedTypeClosesWithANote() {
        // type 2 is refused: the page shows the note as a toast and finishes.
        serveInformation("2");
        InfoDetailActivity screen = openLink("dratetia://info/topic/t5");
        StandInRule.until(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals("暂不支持此类型的资讯展示", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFloorsRepliesListItsHeadReplyThenItsReplies() {
        // Floor ground 101 with one child, 102, which quotes 101; both are in the post map keyed
        // by pid.
        backend.put(COMMUNITY, "/post/floor", "{\"code\":1,\"data\":{\"pos\":\"\","
                + "\"floors\":[{\"ground\":\"101\",\"list\":[\"102\"]}],"
                + "\"post\":{\"101\":{\"pid\":\"101\",\"tid\":\"t5\",\"uid\":\"u1\",\"ctime\":\"1700000000\",\"admires\":\"0\",\"content\":\"楼主的话\"},"
                + "\"102\":{\"pid\":\"102\",\"tid\":\"t5\",\"uid\":\"u2\",\"quote_pid\":\"101\",\"ctime\":\"1700000100\",\"admires\":\"0\",\"content\":\"楼中回复\"}},"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"},\"u2\":{\"uid\":\"u2\",\"nick\":\"乙\"}}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are the pid, then the tid; they are sent as pid and tid on /post/floor.
        CIReplyListActivity.start(caller, "101", "t5");
        Intent started = shadowOf(caller).getNextStartedActivity();
        CIReplyListActivity screen = Robolectric.buildActivity(CIReplyListActivity.class, started).setup().get();
        View content = screen.findViewById(android.R.id.content);
        StandInRule.until(() -> texts(content).contains("楼中回复"));

        List<String> shown = texts(content);
        // The head post must come before its reply in tree order, and both must be present.
        assertTrue(shown.toString(), shown.indexOf("楼主的话") >= 0 && shown.indexOf("楼主的话") < shown.indexOf("楼中回复"));
        // each floor under its author's name and the time it was written
        UsableViews.assertUsable(UsableViews.text(content, "甲"));
        UsableViews.assertUsable(UsableViews.text(content, "乙"));
        // Formatted by the same DateFormatUtils call on 1700000100, so the expected text follows
        // that utility's format.
        String written = cn.branonex.baojia.utils.DateFormatUtils.format(1700000100L);
        UsableViews.assertUsable(UsableViews.text(content, written));
        UsableViews.shot(screen, "floor-replies");
        StandInServer.RecordedRequest request = backend.server.lastRequest("/post/floor");
        assertEquals("101", request.queryParameter("pid"));
        assertEquals("t5", request.queryParameter("tid"));
        // its title on the bar; a reply typed on a floor's row is sent with its quote and shows in the list
        UsableViews.assertUsable(UsableViews.text(content, "全部回复"));
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        account.sdk.data.user.store.AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(app, "token-1");
        backend.put("forum.api.example", "/post/reply", "{\"code\":1,\"msg\":\"\",\"data\":{\"post\":[{\"pid\":\"103\","
                + "\"tid\":\"t5\",\"uid\":\"1001\",\"quote_pid\":\"102\",\"ctime\":\"1700000200\",\"admires\":\"0\",\"content\":\"我也觉得\"}]}}");
        // Tapping the reply's text opens the composer for that reply, so the quote sent is 102,
        // not the head post 101.
        UsableViews.tapText(content, "楼中回复");
        SendTopicDialogActivity box = Robolectric.buildActivity(SendTopicDialogActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
        UsableViews.type((TextView) row.getChildAt(0), "我也觉得");
        UsableViews.tap(UsableViews.text(row, "发送"));
        assertEquals("102", backend.await("/post/reply").formField("quote"));
        // the reply, answering 乙
        StandInRule.until(() -> texts(content).contains("回复@乙：我也觉得"));
        UsableViews.assertUsable(UsableViews.text(content, "回复@乙：我也觉得"));
    }
}
