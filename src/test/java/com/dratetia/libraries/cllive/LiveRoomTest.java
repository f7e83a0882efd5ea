/*
 * Drives the live room screens end to end in Robolectric against a StandInServer. Links go through
 * LiveLauncher or DeepLinkRouter, the started intent is read from the caller's shadow, and that
 * intent builds the next activity. LoopbackHttp.idleUntil keeps running until the server has seen
 * a request or the views show what it answered. setUp registers a default room state, one image
 * message and one comment, and single tests replace these with put before opening the room. The
 * private helpers walk view trees depth first, because rows made by the lists are checked by their
 * text.
 */
package com.dratetia.libraries.cllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.cllive.ui.LiveActivity;
import cn.branonex.dratetia.ui.UsableViews;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.testing.LoopbackHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/**
 * The live room as its link opens it: LiveLauncher reads living/home/&lt;room&gt;?liveid=&lt;id&gt; and
 * starts the room; the room's state from Studio/liveStatus fills the title bar and the head, and the
 * room's list asks Studio/getHistory for the room's messages. The input bar's dialog sends a comment.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveRoomTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // Default room state: status 2, the room name the title bar is expected to show, 35 online
        // and an empty share link. The first test expects these to show as "直播中" and "35人在线".
        server.put("api.example", "/Studio/liveStatus", "{\"code\":1,\"data\":{\"status\":2,"
                + "\"room_name\":\"周末试驾直播\",\"online_num\":35,\"share_link\":\"\"}}");
        // Default history: one image message (type 3) with a title, content and one image.
        server.put("studio.example", "/Studio/getHistory", "{\"code\":1,\"data\":{\"data\":["
                + "{\"type\":3,\"id\":\"p1\",\"title\":\"到店了\",\"content\":\"新车实拍\","
                + "\"image\":[\"https://i.example/1_640_480.jpg\"]}]}}");
        // Default comments: one comment from one nick, which the second test waits for in the
        // comment list.
        server.put("studio.example", "/Studio/getComment", "{\"code\":1,\"data\":{\"data\":["
                + "{\"nick\":\"老王\",\"id\":\"c1\",\"comment\":\"颜色真好看\"}]}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Adds the text of every TextView under view, depth first, including hidden or off-screen
     * views, since visibility is never checked.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Measures and lays out at exactly 1080 by 4000 px before reading texts. A RecyclerView only
     * adds its rows while it is laid out, so without this pass the list rows would give no text.
     */
    private static List<String> shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    private static RecyclerView listIn(View view) {
        // The comment list, known by its id, is skipped so the result is the room's message list.
        // The first other RecyclerView met depth first is returned, or null when there is none.
        if (view instanceof RecyclerView && ((RecyclerView) view).getId() != R.id.recyclerComment) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRoomLinkOpensTheRoomWithTheServersStateAndHistory() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // handleDeepLink answers true for a living/home link and starts the room from caller. The
        // intent it started is then taken from caller's shadow.
        assertTrue(LiveLauncher.handleDeepLink(caller, Uri.parse("dratetia://living/home/r7?liveid=l9")));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        // setup takes the room through create, start and resume, and from there it sends its
        // requests to the server.
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Waits until the title shows the room name from liveStatus, the message list has at least
        // one item and getHistory has been asked.
        LoopbackHttp.idleUntil(() -> {
            RecyclerView list = listIn(content);
            return "周末试驾直播".contentEquals(String.valueOf(activity.getToolbar().getTitle()))
                    && list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && server.lastRequest("/Studio/getHistory") != null;
        });

        assertEquals("周末试驾直播", String.valueOf(activity.getToolbar().getTitle()));
        // shown lays the content out first, so list rows count, and both the status text and the
        // online count are expected among the texts.
        List<String> shown = shown(content);
        assertTrue(shown.toString(), shown.contains("直播中"));
        assertTrue(shown.toString(), shown.contains("35人在线"));
        // The link's liveid query goes to liveStatus as live_id, and the room segment of its path
        // goes to getHistory as room_id.
        assertEquals("l9", server.lastRequest("/Studio/liveStatus").queryParameter("live_id"));
        assertEquals("r7", server.lastRequest("/Studio/getHistory").queryParameter("room_id"));
    }

    /**
     * The live album list (its link feature/list) lists the rooms; a room tapped there opens the room
     * (its link living/home/&lt;room&gt; goes to the clinfo module's scheme handling), whose comments,
     * room list and vote are on screen, and a comment typed in its input bar is sent to the room.
     */
    @Test
    public void aRoomTappedInTheLiveListOpensTheRoomWhereACommentIsSent() throws Exception {
        // The room list is served from its own host and has one room, whose link is the same
        // living/home link the other tests open directly.
        server.put("social.api.example", "/Studio/roomList", "{\"code\":1,\"data\":["
                + "{\"id\":\"r7\",\"name\":\"车展直播间\",\"link\":\"dratetia://living/home/r7?liveid=l9\"}]}");
        // Replaces setUp's history with one vote message of two options; the room is later waited
        // on until the first option's text shows.
        server.put("studio.example", "/Studio/getHistory", "{\"code\":1,\"data\":{\"data\":["
                + "{\"type\":1,\"id\":\"v1\",\"tid\":\"t3\",\"nick\":\"主持人\",\"avatar\":\"https://i.example/a.png\",\"title\":\"选哪个颜色\","
                + "\"vote\":[{\"oid\":\"o1\",\"content\":\"红色\"},{\"oid\":\"o2\",\"content\":\"蓝色\"}]}]}}");
        server.put("studio.example", "/Studio/addComment", "{\"code\":1}");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // An account and access token are stored in the app before any screen opens. Only the
        // tests that send a comment or a vote do this.
        account.sdk.data.user.store.AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(app, "token-1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The router answers true for feature/list and starts the live album list from caller, and
        // that intent then builds the list screen.
        assertTrue(cn.branonex.dratetia.utils.DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://feature/list")));
        Activity rooms = Robolectric.buildActivity(cn.branonex.dratetia.ui.information.live.InfoAlbumLiveListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View list = rooms.findViewById(android.R.id.content);
        // The room name only shows once roomList has been answered, so the tap below waits for it.
        LoopbackHttp.idleUntil(() -> UsableViews.text(list, "车展直播间") != null);
        UsableViews.shot(rooms, "live-rooms");

        // The tap on the listed room is expected to start LiveActivity, with room and live id
        // taken from the room's link, as the next lines check.
        UsableViews.tap(UsableViews.tapTarget(UsableViews.text(list, "车展直播间")));
        Intent started = shadowOf(rooms).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        // The path segment r7 arrives as the extra "room_id" and the liveid query l9 as the extra
        // "liveId".
        assertEquals("r7", started.getStringExtra("room_id"));
        assertEquals("l9", started.getStringExtra("liveId"));
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        View content = room.findViewById(android.R.id.content);
        // The comment list is looked up by the same id listIn skips, so the comment text is
        // searched only inside it.
        View comments = room.findViewById(R.id.recyclerComment);
        // Waits for both the comment from getComment in the comment list and the first vote option
        // from getHistory in the room's content.
        LoopbackHttp.idleUntil(() -> UsableViews.text(comments, "颜色真好看") != null && UsableViews.text(content, "红色") != null);
        UsableViews.shot(room, "live-room");
        // the first page answered: the list's loading no longer lies over it
        assertNull(UsableViews.text(content, "加载中..."));
        UsableViews.assertUsable(UsableViews.text(comments, "颜色真好看"));
        UsableViews.assertUsable(UsableViews.text(content, "选哪个颜色"));
        // The option is scrolled to before the check, since the vote row can lie below the visible
        // part of the room.
        UsableViews.assertUsable(UsableViews.scrolledTo(UsableViews.tapTarget(UsableViews.text(content, "红色"))));
        UsableViews.assertUsable(UsableViews.text(content, "直播中"));

        // A tap on the input bar shows a dialog, and getLatestDialog returns the most recently
        // shown one, which is that dialog.
        UsableViews.tap(room.findViewById(R.id.tvInput));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) UsableViews.assertUsable(dialog.findViewById(R.id.reply_content_tv))).setText("颜色不错");
        UsableViews.tap(dialog.findViewById(R.id.sure_btn));
        // The comment goes out over the network, so the wait runs until addComment has been asked.
        LoopbackHttp.idleUntil(() -> server.lastRequest("/Studio/addComment") != null);
        // The room id comes from the room's link and the comment is the text typed in the dialog;
        // both are sent as query parameters.
        assertEquals("r7", server.lastRequest("/Studio/addComment").queryParameter("room_id"));
        assertEquals("颜色不错", server.lastRequest("/Studio/addComment").queryParameter("comment"));
    }

    @Test
    public void theInputBarSendsTheWrittenCommentToTheRoom() throws Exception {
        // Only addComment needs an answer here, and the room's other requests get setUp's answers.
        server.put("studio.example", "/Studio/addComment", "{\"code\":1}");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        account.sdk.data.user.store.AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(app, "token-1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LiveLauncher.handleDeepLink(caller, Uri.parse("dratetia://living/home/r7?liveid=l9")));
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        UsableViews.tap(activity.findViewById(R.id.tvInput));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.reply_content_tv)).setText("颜色不错");
        UsableViews.tap(dialog.findViewById(R.id.sure_btn));
        LoopbackHttp.idleUntil(() -> server.lastRequest("/Studio/addComment") != null);
        assertEquals("r7", server.lastRequest("/Studio/addComment").queryParameter("room_id"));
        assertEquals("颜色不错", server.lastRequest("/Studio/addComment").queryParameter("comment"));
        // Sending also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /** A vote in the room's history: a tap on an option sends it for the vote's topic, and the row then shows each option's share. */
    @Test
    public void aTapOnAVotesOptionSendsItAndTheRowShowsTheShares() throws Exception {
        // Each option ends with a %s so extra fields can be spliced in. Two empty strings give the
        // unvoted history, and the later answer adds is_select and the shares.
        String vote = "{\"type\":1,\"id\":\"v1\",\"tid\":\"t3\",\"nick\":\"主持人\",\"avatar\":\"https://i.example/a.png\",\"vote\":[{\"oid\":\"o1\",\"content\":\"红色\"%s},"
                + "{\"oid\":\"o2\",\"content\":\"蓝色\"%s}]}";
        server.put("studio.example", "/Studio/getHistory", "{\"code\":1,\"data\":{\"data\":[" + String.format(vote, "", "") + "]}}");
        // The vote itself goes to a different host from the room's messages.
        server.put("api.example", "/vote/add", "{\"code\":1}");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        account.sdk.data.user.store.AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(app, "token-1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LiveLauncher.handleDeepLink(caller, Uri.parse("dratetia://living/home/r7?liveid=l9")));
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // voteRow builds rows from the adapter, so this waits only for the history to reach the
        // list, not for the row to be on screen.
        LoopbackHttp.idleUntil(() -> voteRow(content) != null);
        // the counted vote, as the room's content by id answers after the vote
        server.put("studio.example", "/Studio/getContentByIds", "{\"code\":1,\"data\":{\"data\":[" + String.format(vote,
                ",\"is_select\":true,\"vote_percentage\":0.75", ",\"vote_percentage\":0.25") + "]}}");

        // The tap goes to the first option, o1 "红色".
        UsableViews.tap(UsableViews.scrolledTo(UsableViews.tapTarget(UsableViews.text(content, "红色"))));
        LoopbackHttp.idleUntil(() -> server.lastRequest("/vote/add") != null);
        // The vote is sent as a form with the topic's tid and the chosen oid under the field name
        // oid[$0].
        assertEquals("t3", server.lastRequest("/vote/add").formField("tid"));
        assertEquals("o1", server.lastRequest("/vote/add").formField("oid[$0]"));
        // With 75.0 this gives "75.00%" where the default locale writes a dot; it is the share the
        // counted answer's 0.75 gives the first option.
        String share = String.format("%.2f%%", 75.0);
        // The share shows only after the room has asked getContentByIds for the voted message and
        // bound its answer. voteRow builds fresh rows on each poll, so the new binding is seen.
        LoopbackHttp.idleUntil(() -> find(voteRow(content), share) != null);
        // The ids parameter holds the vote message's id v1, not its topic t3.
        assertEquals("v1", server.lastRequest("/Studio/getContentByIds").queryParameter("ids"));
        assertTrue(find(voteRow(content), share) != null);
    }

    /** The room list's vote row, made, bound and laid out as the list would, or null while there is none. */
    private static View voteRow(View content) {
        // A fresh holder is made and bound for each position instead of reading the list's
        // children, so the row is found whether or not the list has laid it out. The first row
        // showing "红色" is returned.
        RecyclerView list = listIn(content);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            // shown is used here only for its measure and layout pass; the texts it returns are
            // not needed.
            shown(holder.itemView);
            if (find(holder.itemView, "红色") != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled or spanned text equal to text still
        // matches. The first match found depth first is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A comment poll that brings no new comments leaves the room open and shown. */
    @Test
    public void aCommentPollWithNoNewCommentsKeepsTheRoomOpen() throws Exception {
        // An empty page of comments replaces setUp's one comment.
        server.put("studio.example", "/Studio/getComment", "{\"code\":1,\"data\":{\"data\":[]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LiveLauncher.handleDeepLink(caller, Uri.parse("dratetia://living/home/r7?liveid=l9")));
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waits for the first comment request, then idles for a further 1000 ms of wall time, so
        // anything the empty answer schedules has run before the checks.
        LoopbackHttp.idleUntil(() -> server.lastRequest("/Studio/getComment") != null);
        long end = System.currentTimeMillis() + 1000;
        LoopbackHttp.idleUntil(() -> System.currentTimeMillis() > end);
        // The room stays open and keeps the title from liveStatus.
        assertFalse(activity.isFinishing());
        assertEquals("周末试驾直播", String.valueOf(activity.getToolbar().getTitle()));
    }

    @Test
    public void onlyTheLivingHomeLinkIsTheRooms() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A different path after living, or a different host, is refused, and no activity is
        // started for either.
        assertFalse(LiveLauncher.handleDeepLink(caller, Uri.parse("dratetia://living/list/r7")));
        assertFalse(LiveLauncher.handleDeepLink(caller, Uri.parse("dratetia://live/home/r7")));
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
