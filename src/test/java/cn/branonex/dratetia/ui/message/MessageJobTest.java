/*
 * Robolectric tests that build each message screen from an explicit intent and register canned
 * JSON answers on the StandInRule before the activity is built, so the first request finds its
 * answer. Each test then waits on the request's path with await, polls with until for the
 * asynchronously filled list, and reads rows it inflates or binds itself. The rule field and the
 * application context are the only shared state, and JUnit makes a fresh test instance, and so a
 * fresh rule, for every test method.
 */
package cn.branonex.dratetia.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static cn.branonex.dratetia.ui.StandInRule.rows;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.DeepLinkRouter;

/**
 * The message tab's entries, each started with the plain intent the tab's list sends: the
 * screens load the signed-in user's notices (system messages, replies, mentions, votes) from the
 * backend and show them. A share link starts the WeChat share page with the link.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    /**
     * Host under which most canned answers are registered; await matches requests by path alone,
     * so it needs no host.
     */
    private static final String HOST = "forum.example";

    /**
     * signedIn() gives the screens a logged-in user, so they issue their backend requests at all.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    /**
     * Context for the explicit intents that start each screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void systemMessagesShowTheAdminsNotices() {
        // Two notices in the order the test expects them shown: the first array element must
        // become row 0.
        standIn.put(HOST, "/notify/index", "{\"code\":1,\"data\":{\"pos\":\"9\",\"notifies\":["
                + "{\"type\":\"0\",\"admin_name\":\"车友小助手\",\"content\":\"你的帖子被设为精华\",\"created\":\"1700000000\"},"
                + "{\"type\":\"0\",\"admin_name\":\"管理员\",\"content\":\"欢迎加入\",\"created\":\"1690000000\"}]}}");
        // setup() drives the activity through create, start and resume, which is where the screen
        // fires its request.
        SysmsgActivity screen = Robolectric.buildActivity(SysmsgActivity.class,
                new Intent(app, SysmsgActivity.class)).setup().get();

        // Wait for the request before polling the list, because the response is handled off the
        // test thread and the rows appear only later.
        standIn.await("/notify/index");
        ListView list = screen.findViewById(R.id.sys_msg_list);
        StandInRule.until(() -> rows(list).getCount() == 2);

        assertEquals(2, rows(list).getCount());
        // A fresh row is inflated from the adapter with no recycled view, so the check does not
        // depend on the ListView having laid out its children.
        View first = rows(list).getView(0, null, list);
        assertEquals("车友小助手", ((TextView) first.findViewById(R.id.chat_msg_admin)).getText().toString());
        assertEquals("你的帖子被设为精华", ((TextView) first.findViewById(R.id.chat_msg_content)).getText().toString());
        // the screen tells its caller that the system notices were read
        assertEquals("-1", shadowOf(screen).getResultIntent().getStringExtra("extra_uid"));
    }

    @Test
    public void recreatedSystemMessagesAndRepliesScreensHoldOneList() {
        // Empty answers let both screens finish loading without rows, so only the fragment count
        // is under test.
        standIn.put(HOST, "/notify/index", "{\"code\":1,\"data\":{\"pos\":\"9\",\"notifies\":[]}}");
        standIn.put(HOST, "/notify/remind", "{\"code\":1,\"data\":{\"pos\":\"1\",\"remind\":[]}}");
        ActivityController<SysmsgActivity> notices = Robolectric.buildActivity(SysmsgActivity.class,
                new Intent(app, SysmsgActivity.class)).setup();
        // recreate() destroys and rebuilds the activity; the fragment manager restores saved
        // fragments, so a screen that added its list fragment again in onCreate would end up with
        // two.
        notices.recreate();
        assertEquals(1, notices.get().getSupportFragmentManager().getFragments().size());
        ActivityController<ReplyMeActivity> replies = Robolectric.buildActivity(ReplyMeActivity.class,
                new Intent(app, ReplyMeActivity.class)).setup();
        replies.recreate();
        assertEquals(1, replies.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void atMeShowsWhoMentionedMeAndWhere() {
        // One mention carrying both its user and its topic, whose nick and topic text the row must
        // show.
        standIn.put(HOST, "/notify/at_me", "{\"code\":1,\"data\":{\"pos\":\"5\",\"topics\":["
                + "{\"type\":1,\"tid\":\"88\",\"content\":\"提到了你\",\"ctime\":1700000000,"
                + "\"user\":{\"uid\":\"2001\",\"nick\":\"老王\",\"level\":3},"
                + "\"topic\":{\"tid\":\"88\",\"content\":\"周末自驾去哪\"}}]}}");
        AtMeActivity screen = Robolectric.buildActivity(AtMeActivity.class,
                new Intent(app, AtMeActivity.class)).setup().get();

        standIn.await("/notify/at_me");
        RecyclerView list = screen.findViewById(R.id.atme_recyclerview);
        // the mention's row, with the list's footer after it
        StandInRule.until(() -> list.getAdapter().getItemCount() == 2);
        // bind creates and binds a holder for position 0, giving a populated row without waiting
        // for layout.
        View row = StandInRule.bind(list, 0);
        assertEquals("老王", ((TextView) row.findViewById(R.id.message_list_item_name)).getText().toString());
        assertEquals("周末自驾去哪", ((TextView) row.findViewById(R.id.message_list_item_quote_text)).getText().toString());
    }

    @Test
    public void aMentionWithoutItsUserKeepsNothingOfTheRowBefore() {
        // The second mention has no user and no topic object, so the count of 3 below is two
        // mentions plus the footer.
        standIn.put(HOST, "/notify/at_me", "{\"code\":1,\"data\":{\"pos\":\"5\",\"topics\":["
                + "{\"type\":1,\"tid\":\"88\",\"content\":\"提到了你\",\"ctime\":1700000000,"
                + "\"user\":{\"uid\":\"2001\",\"nick\":\"老王\",\"level\":3},"
                + "\"topic\":{\"tid\":\"88\",\"content\":\"周末自驾去哪\"}},"
                + "{\"type\":1,\"tid\":\"89\",\"content\":\"也提到了你\",\"ctime\":1700000000}]}}");
        AtMeActivity screen = Robolectric.buildActivity(AtMeActivity.class,
                new Intent(app, AtMeActivity.class)).setup().get();

        standIn.await("/notify/at_me");
        RecyclerView list = screen.findViewById(R.id.atme_recyclerview);
        StandInRule.until(() -> list.getAdapter().getItemCount() == 3);
        // the second mention bound into the first one's row, as a scrolled list reuses it
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is created for row 0's view type and then bound to position 0 and position 1
        // in turn; any field the binder fails to reset would still show the first mention's nick
        // or quote.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        View row = holder.itemView;
        assertEquals("也提到了你", ((TextView) row.findViewById(R.id.message_list_item_content)).getText().toString());
        // With no user and no topic, the name and quote must come out empty rather than "老王" and
        // "周末自驾去哪" from the earlier bind.
        assertEquals("", ((TextView) row.findViewById(R.id.message_list_item_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.message_list_item_quote_text)).getText().toString());
        // Drain every intent started so far, so the check after the click sees only what the
        // avatar itself starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
        row.findViewById(R.id.message_list_item_avatar).performClick();
        // A mention without a user has no profile to open, so tapping its avatar must start
        // nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void repliesToMeShowTheReplyUnderWhatItAnswers() {
        // The reply names its author and forum by id only; the row resolves uid 2001 through the
        // users map and fid 6 through the forums map, giving "自驾游".
        standIn.put(HOST, "/notify/remind", "{\"code\":1,\"data\":{\"pos\":\"1\",\"remind\":["
                + "{\"tid\":\"88\",\"ctime\":\"1700000000\",\"topic\":{\"tid\":\"88\",\"fid\":\"6\",\"title\":\"周末自驾去哪\"},"
                + "\"post\":{\"pid\":\"p1\",\"uid\":\"2001\",\"content\":\"去草原吧\",\"type\":\"0\"}}],"
                + "\"users\":{\"2001\":{\"uid\":\"2001\",\"nick\":\"老王\"}},"
                + "\"forums\":{\"6\":{\"fid\":\"6\",\"name\":\"自驾游\"}}}}");
        ReplyMeActivity screen = Robolectric.buildActivity(ReplyMeActivity.class,
                new Intent(app, ReplyMeActivity.class)).setup().get();

        standIn.await("/notify/remind");
        ListView list = screen.findViewById(R.id.reply_me_list);
        StandInRule.until(() -> rows(list).getCount() == 1);

        View row = rows(list).getView(0, null, list);
        assertEquals("去草原吧", ((TextView) row.findViewById(R.id.item_replyme_content)).getText().toString());
        // The quote is a fixed prefix followed by the answered topic's title.
        assertEquals("回复我的：周末自驾去哪", ((TextView) row.findViewById(R.id.item_replyme_quote_text)).getText().toString());
        assertEquals("自驾游", ((TextView) row.findViewById(R.id.item_replyme_forum)).getText().toString());
        assertEquals("-2", shadowOf(screen).getResultIntent().getStringExtra("extra_uid"));
    }

    @Test
    public void repliesToMeAndSystemMessagesSurviveAServerError() {
        // no stand-in answers: both requests get an HTTP error with no body
        ReplyMeActivity replies = Robolectric.buildActivity(ReplyMeActivity.class,
                new Intent(app, ReplyMeActivity.class)).setup().get();
        // The first request is awaited before the second screen is built, so the two failing
        // requests happen one after the other.
        standIn.await("/notify/remind");
        SysmsgActivity notices = Robolectric.buildActivity(SysmsgActivity.class,
                new Intent(app, SysmsgActivity.class)).setup().get();
        standIn.await("/notify/index");
        // settle lets the pending error callbacks run before the lists are checked.
        StandInRule.settle();
        // Both lists stay empty, and the screens survive the error without crashing.
        assertEquals(0, rows((ListView) replies.findViewById(R.id.reply_me_list)).getCount());
        assertEquals(0, rows((ListView) notices.findViewById(R.id.sys_msg_list)).getCount());
    }

    @Test
    public void votesForMeOpenTheirPage() {
        // The vote carries a jump_url; clicking its row must pass that exact link on.
        standIn.put(HOST, "/notify/notify_vote", "{\"code\":1,\"data\":{\"pos\":\"3\",\"notifies\":["
                + "{\"id\":\"v1\",\"admin_id\":\"2001\",\"content\":\"你的投票有了新结果\",\"created\":\"1700000000\","
                + "\"jump_url\":\"https://links.example/vote/v1\"}],"
                + "\"users\":{\"2001\":{\"uid\":\"2001\",\"nick\":\"老王\"}}}}");
        VoteMeActivity screen = Robolectric.buildActivity(VoteMeActivity.class,
                new Intent(app, VoteMeActivity.class)).setup().get();

        standIn.await("/notify/notify_vote");
        RecyclerView list = screen.findViewById(R.id.vote_me_list);
        // the "more" footer is an item too: wait for a vote row
        cn.branonex.dratetia.ui.message.adapter.FooterAdapter adapter =
                (cn.branonex.dratetia.ui.message.adapter.FooterAdapter) list.getAdapter();
        // The footer counts as an item once shown, so it is subtracted; for example, a count of 2
        // with a footer means one vote row.
        StandInRule.until(() -> adapter.getItemCount() - (adapter.hasFooter() ? 1 : 0) >= 1);
        View row = StandInRule.bind(list, 0);
        assertEquals("你的投票有了新结果", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // The click target is the row's item_layout, and the started page receives the jump_url in
        // its news_url extra.
        row.findViewById(R.id.item_layout).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://links.example/vote/v1", page.getStringExtra("news_url"));
    }

    @Test
    public void aShareLinkStartsTheWeChatSharePageWithTheLink() {
        // A bare Activity is enough as the caller, since the router only needs something to start
        // the share page from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // jumpUrl is percent-encoded inside the link; the extra must carry the whole original link
        // string, not its decoded parts.
        String link = "dratetia://share/open?title=go&jumpUrl=https%3A%2F%2Flinks.example%2Fa&shareType=20";
        DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse(link));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WXShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("weixin_share_data"));
    }
}
