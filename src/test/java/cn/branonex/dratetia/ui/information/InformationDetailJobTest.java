/*
 * Opens the information detail through ForumCourierServer's entry, as the forum module's callers
 * do, with the detail, topic and reply answers registered on one API host. open() waits for four
 * adapter items, then for the topic request, then for the rule to settle, so each test starts from
 * a fully loaded page. row() binds a list position directly: position 0 is the article's WebView,
 * 1 the likes row and 2 the first reply. The tests then fire clicks or WebView client callbacks by
 * hand and check both the requests sent and the text shown.
 */
package cn.branonex.dratetia.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clforum.courier.ForumCourierServer;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The older information detail that the forum module (clForum) opens: the item's page and title
 * from its detail, the topic's likes and replies below it, and what its like and reply send.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InformationDetailJobTest {

    /**
     * The clForum module named here is the one whose entry open() goes through.
     */
    @Rule
    public StandInRule backend = new StandInRule().signedInWithProfile().withModules("clForum");

    /**
     * The item points to topic t9, and its title and HTML content feed the title bar and the
     * WebView at row 0.
     */
    private static final String DETAIL = "{\"code\":1,\"data\":{\"info\":{\"tid\":\"t9\",\"type\":\"1\","
            + "\"title\":\"新车资讯\",\"content\":\"<p>正文内容</p>\"}}}";

    /** The stand-in holds the item, its topic (liked by the user or not, one like) and one reply. */
    private void holdItem(int likedByMe) {
        // likedByMe goes straight into is_admire, and with admires at 1 a toggle moves the count
        // to 2 or to 0.
        backend.put("forum.api.example", "/information/detail", DETAIL);
        backend.put("forum.api.example", "/topic/get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t9\",\"posts\":\"1\","
                + "\"admires\":\"1\",\"is_admire\":" + likedByMe + ",\"type\":0},\"forum\":{\"name\":\"资讯会\"},"
                + "\"admire_users\":[{\"uid\":\"7\",\"avatar\":\"https://img/7.png\"}]}}");
        backend.put("forum.api.example", "/topic/replies", "{\"code\":1,\"data\":{\"post\":[{\"pid\":\"p1\","
                + "\"tid\":\"t9\",\"uid\":\"7\",\"oid\":\"1\",\"content\":\"第一条回复\",\"admires\":\"0\"}],"
                + "\"user\":{\"7\":{\"uid\":\"7\",\"nick\":\"老王\"}}}}");
    }

    /** Opens the page through the forum module's entry, as the module's callers do, until its replies show. */
    private InformationDetailActivity open(String infoId, String topicId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // infoId or topicId may be null and are passed on as given; the topic-only test relies on
        // this.
        new ForumCourierServer().enterInformationDetailActivity(caller, infoId, topicId);
        Intent started = shadowOf(caller).getNextStartedActivity();
        InformationDetailActivity screen = Robolectric.buildActivity(InformationDetailActivity.class, started)
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.information_reply_listview);
        // An adapter count of 4 is the loaded state for an item with one reply.
        StandInRule.until(() -> list.getAdapter().getItemCount() == 4);
        // the topic kept by an earlier open may show first; the page then takes the one just asked for
        backend.await("/topic/get");
        StandInRule.settle();
        return screen;
    }

    private static View row(InformationDetailActivity screen, int position) {
        // Binding the position directly gives a row's views without scrolling the list.
        return StandInRule.bind(screen.findViewById(R.id.information_reply_listview), position);
    }

    @Test
    public void theForumRouteShowsTheItemAndItsRepliesAndALikeIsSent() {
        holdItem(0);
        backend.put("forum.api.example", "/topic/admire", "{\"code\":1}");
        InformationDetailActivity screen = open("i9", null);

        assertEquals("i9", backend.server.lastRequest("/information/detail").queryParameter("info_id"));
        // The reply request uses the tid taken from the item's detail.
        assertEquals("t9", backend.server.lastRequest("/topic/replies").queryParameter("tid"));
        assertEquals("新车资讯", screen.getTitleBar().getTitle().toString());
        WebView page = (WebView) row(screen, 0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>正文内容</p>"));
        TextView likes = row(screen, 1).findViewById(R.id.zan_person_num_tv);
        assertEquals("1人赞过", likes.getText().toString());
        View reply = row(screen, 2);
        assertEquals("老王", ((TextView) reply.findViewById(R.id.reply_name)).getText().toString());
        assertEquals("第一条回复", ((TextView) reply.findViewById(R.id.reply_content)).getText().toString());
        // the page's browser reports the article loaded: the list shows, the reply on screen
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        UsableViews.assertUsable(UsableViews.text(
                screen.findViewById(R.id.information_reply_listview), "第一条回复"));
        UsableViews.shot(screen, "old-detail");

        // With is_admire 0 the tap sends an admire for t9, and the count goes from 1 to 2.
        UsableViews.tap(screen.findViewById(R.id.zan_icon_iv));
        assertEquals("t9", backend.await("/topic/admire").queryParameter("tid"));
        StandInRule.until(() -> "2人赞过".equals(likes.getText().toString()));
        assertEquals("2人赞过", likes.getText().toString());
    }

    /** A page of the app's own site in the article's browser gets the location it asks for; a page of another site does not. */
    @Test
    public void onlyTheAppsOwnPagesGetTheLocation() {
        holdItem(0);
        InformationDetailActivity screen = open("i9", null);
        android.webkit.WebChromeClient client = shadowOf((WebView) row(screen, 0)).getWebChromeClient();
        java.util.Map<String, Boolean> granted = new java.util.HashMap<>();
        // Each callback records allow per origin; the app's own site must be granted and the other
        // site refused.
        client.onGeolocationPermissionsShowPrompt("https://m.sampleapp.example/", (origin, allow, retain) -> granted.put(origin, allow));
        client.onGeolocationPermissionsShowPrompt("https://other.example/", (origin, allow, retain) -> granted.put(origin, allow));
        assertEquals(Boolean.TRUE, granted.get("https://m.sampleapp.example/"));
        assertEquals(Boolean.FALSE, granted.get("https://other.example/"));
    }

    @Test
    public void aSecondTapTakesTheLikeBack() {
        // With is_admire 1 the first tap sends unadmire, and the count goes from 1 to 0.
        holdItem(1);
        backend.put("forum.api.example", "/topic/unadmire", "{\"code\":1}");
        InformationDetailActivity screen = open("i9", null);
        TextView likes = row(screen, 1).findViewById(R.id.zan_person_num_tv);

        screen.findViewById(R.id.zan_icon_iv).performClick();
        assertEquals("t9", backend.await("/topic/unadmire").queryParameter("tid"));
        StandInRule.until(() -> "0人赞过".equals(likes.getText().toString()));
        assertEquals("0人赞过", likes.getText().toString());
    }

    @Test
    public void aTopicIdAloneIsFirstTurnedIntoTheItemsId() {
        holdItem(0);
        // /information/id maps t9 to info_tid i9, which is then used for the detail request.
        backend.put("forum.api.example", "/information/id", "{\"code\":1,\"data\":{\"info_tid\":\"i9\"}}");
        InformationDetailActivity screen = open(null, "t9");

        assertEquals("t9", backend.server.lastRequest("/information/id").queryParameter("tid"));
        assertEquals("i9", backend.server.lastRequest("/information/detail").queryParameter("info_id"));
        assertEquals("新车资讯", screen.getTitleBar().getTitle().toString());
    }

    @Test
    public void theSendBarOpensTheReplyBoxForTheTopic() {
        holdItem(0);
        InformationDetailActivity screen = open("i9", null);

        // Clicking the send bar starts the reply box with the topic's tid and the hint 回复.
        screen.findViewById(R.id.send_input_et).performClick();
        Intent box = shadowOf(screen).getNextStartedActivity();
        assertEquals(SendTopicDialogActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("t9", box.getStringExtra(SendTopicDialogActivity.EXTRA_TID));
        assertEquals("回复", box.getStringExtra(SendTopicDialogActivity.EXTRA_HINT));
    }

    @Test
    public void aRecommendedTopicUnderTheItemOpensItsPage() {
        holdItem(0);
        // Replaces holdItem's topic answer with one that carries a recommend block and no liking
        // users.
        backend.put("forum.api.example", "/topic/get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t9\",\"posts\":\"1\","
                + "\"type\":0,\"recommend\":{\"top_title\":\"相关推荐\",\"title\":\"冬季保养要点\",\"posts\":\"3\","
                + "\"link\":\"https://m.example/t/5\"}},\"forum\":{\"name\":\"资讯会\"}}}");
        InformationDetailActivity screen = open("i9", null);
        WebView page = (WebView) row(screen, 0);
        // The recommendation is tapped only after the page reports itself loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);

        UsableViews.tapText(screen.findViewById(R.id.information_reply_listview), "冬季保养要点");
        // The recommendation's link is passed on to the next page under news_url.
        assertEquals("https://m.example/t/5", shadowOf(screen).getNextStartedActivity().getStringExtra("news_url"));
    }
}
