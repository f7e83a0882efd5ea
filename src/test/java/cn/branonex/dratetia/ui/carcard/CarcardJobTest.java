package cn.branonex.dratetia.ui.carcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.adapter.TieBaSingleAdapter;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The car card pages as the manifest starts them: a card opened by its id shows its plate,
 * popularity and the words left on it (hot ones first), and its owner's delete sends the word to
 * the card's delete and takes it off the list; one opened by its plate asks by the plate (in
 * capitals), shows a missing popularity as 0, and its input bar opens the reply box on the card's
 * topic as the card. The card square shows each user's cards, a like sends the user liked, and a
 * failed load ("网络异常") is told from an empty first page ("无内容").
 */
@RunWith(RobolectricTestRunner.class)
public class CarcardJobTest {

    /**
     * Host that every canned forum answer here is registered under.
     */
    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    /**
     * A plain built Activity serves as the context, so the intent's component resolves to the
     * given screen class.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(Robolectric.buildActivity(Activity.class).get(), screen);
    }

    @Test
    public void aCardShowsItsWordsAndItsOwnerDeletesOne() {
        standIn.put(FORUM, "/auth/card_detail", "{\"code\":1,\"data\":{\"card\":{\"auth_id\":\"a7\","
                + "\"makr_carno\":\"粤B12345\",\"car_name\":\"奥迪A4L\",\"tid\":\"t70\",\"fid\":\"f1\","
                + "\"popularity\":\"88\",\"if_self\":1,\"if_has_owner\":1}}}");
        standIn.put(FORUM, "/auth/card_messages", "{\"code\":1,\"data\":{"
                + "\"hot\":{\"post\":[{\"pid\":\"p1\",\"tid\":\"t70\",\"uid\":\"2002\",\"content\":\"好车\",\"admires\":\"5\"}]},"
                + "\"list\":{\"post\":[{\"pid\":\"p2\",\"tid\":\"t70\",\"uid\":\"2003\",\"content\":\"求联系\",\"admires\":\"0\"}]},"
                + "\"user\":{\"2002\":{\"uid\":\"2002\",\"nick\":\"老王\"},\"2003\":{\"uid\":\"2003\",\"nick\":\"小李\"}}}}");
        standIn.put(FORUM, "/auth/delete_reply", "{\"code\":1,\"msg\":\"ok\"}");

        CarcardActivity screen = Robolectric.buildActivity(CarcardActivity.class,
                intent(CarcardActivity.class).putExtra("extra_carcard_id", "a7")).setup().get();
        // Both requests carry the id given as extra_carcard_id, sent as auth_id.
        assertEquals("a7", standIn.await("/auth/card_detail").queryParameter("auth_id"));
        assertEquals("a7", standIn.await("/auth/card_messages").queryParameter("auth_id"));
        TextView popularity = screen.findViewById(R.id.person_coming_count);
        // Polls until both the card's popularity and the list's newest word show, so the header
        // and the list have both loaded.
        StandInRule.until(() -> "88".contentEquals(popularity.getText()) && ScreenTexts.of(screen).contains("求联系"));
        assertTrue(ScreenTexts.of(screen).contains("粤B12345的汽车名片"));
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).contains("好车"));
        assertTrue(ScreenTexts.of(screen).contains("热门留言"));
        assertTrue(ScreenTexts.of(screen).contains("最新留言"));

        // The card's answer asks for the first page again; both pages bring the same words, so the
        // second ask is awaited and its answer let in before the row's delete is tapped.
        StandInRule.until(() -> standIn.server.requests().stream()
                .filter(r -> r.path.endsWith("/auth/card_messages")).count() >= 2);
        StandInRule.settle();
        // The first 删除 on screen belongs to the hot word 好车, since hot words are listed first; its
        // pid p1 is what the request must carry.
        ScreenTexts.click(screen, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs asynchronously, and the hot word leaving the screen marks its answer as
        // handled.
        StandInRule.until(() -> !ScreenTexts.of(screen).contains("好车"));
        assertEquals("a7", standIn.server.lastRequest("/auth/delete_reply").formField("auth_id"));
        assertEquals("p1", standIn.server.lastRequest("/auth/delete_reply").formField("pid"));
        assertEquals("t70", standIn.server.lastRequest("/auth/delete_reply").formField("tid"));
        assertFalse(ScreenTexts.of(screen).contains("好车"));
        // Only the deleted row goes; the latest word 求联系 stays.
        assertTrue(ScreenTexts.of(screen).contains("求联系"));
    }

    @Test
    public void theWordsEmptyViewShowsOnlyOnceTheLastWordIsDeleted() {
        standIn.put(FORUM, "/auth/card_detail", "{\"code\":1,\"data\":{\"card\":{\"auth_id\":\"a7\","
                + "\"makr_carno\":\"粤B12345\",\"tid\":\"t70\",\"if_self\":1,\"if_has_owner\":1}}}");
        standIn.put(FORUM, "/auth/card_messages", "{\"code\":1,\"data\":{\"list\":{\"post\":[{\"pid\":\"p2\","
                + "\"tid\":\"t70\",\"uid\":\"2003\",\"content\":\"求联系\"}]},\"user\":{\"2003\":{\"uid\":\"2003\"}}}}");
        standIn.put(FORUM, "/auth/delete_reply", "{\"code\":1,\"msg\":\"ok\"}");
        CarcardActivity screen = Robolectric.buildActivity(CarcardActivity.class,
                intent(CarcardActivity.class).putExtra("extra_carcard_id", "a7")).setup().get();
        // The same wait as the first test: the word shows and the repeated first-page request has
        // been made, and then the test settles.
        StandInRule.until(() -> ScreenTexts.of(screen).contains("求联系") && standIn.server.requests().stream()
                .filter(r -> r.path.endsWith("/auth/card_messages")).count() >= 2);
        StandInRule.settle();
        // The adapter behind the word list gets a fresh plain view as its empty view. Notifying it
        // is expected to set that view's visibility from the row count.
        TieBaSingleAdapter words = (TieBaSingleAdapter) StandInRule.rows((ListView) screen.findViewById(R.id.mListView));
        View empty = new View(screen);
        words.setEmptyView(empty);
        words.notifyDataSetChanged();
        // One word is listed, so the empty view stays hidden.
        assertEquals(View.GONE, empty.getVisibility());

        ScreenTexts.click(screen, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.until(() -> !ScreenTexts.of(screen).contains("求联系"));
        // With the last word deleted, no rows remain and the empty view shows.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void twoReloadsAtOnceListEachWordOnce() {
        standIn.put(FORUM, "/auth/card_detail", "{\"code\":1,\"data\":{\"card\":{\"auth_id\":\"a7\","
                + "\"makr_carno\":\"粤B12345\",\"tid\":\"t70\",\"if_has_owner\":1}}}");
        standIn.put(FORUM, "/auth/card_messages", "{\"code\":1,\"data\":{\"pos\":\"m2\",\"list\":{\"post\":[{\"pid\":\"p2\","
                + "\"tid\":\"t70\",\"uid\":\"2003\",\"content\":\"求联系\"}]},\"user\":{\"2003\":{\"uid\":\"2003\"}}}}");
        CarcardActivity screen = Robolectric.buildActivity(CarcardActivity.class,
                intent(CarcardActivity.class).putExtra("extra_carcard_id", "a7")).setup().get();
        StandInRule.until(() -> ScreenTexts.of(screen).contains("求联系"));
        StandInRule.settle();

        // Both reloads ask for the first page, so both answers are the first page.
        int asked = standIn.server.requests().size();
        // The request count taken just above lets the wait below count only these two reloads. Two
        // login broadcasts back to back start two overlapping reloads.
        screen.onBroadcastReceived(new Intent("receiver_login_success"));
        screen.onBroadcastReceived(new Intent("receiver_login_success"));
        StandInRule.until(() -> standIn.server.requests().size() >= asked + 2);
        StandInRule.settle();
        ListView list = screen.findViewById(R.id.mListView);
        // Both answers carry the same single word, so one row means the second answer did not add
        // a second copy of the first page.
        assertEquals(1, StandInRule.rows(list).getCount());
    }

    @Test
    public void aLongPressedWordIsReportedByItsPidToTheCardsReport() {
        standIn.put(FORUM, "/auth/card_detail", "{\"code\":1,\"data\":{\"card\":{\"auth_id\":\"a7\","
                + "\"makr_carno\":\"粤B12345\",\"tid\":\"t70\",\"if_has_owner\":1}}}");
        standIn.put(FORUM, "/auth/card_messages", "{\"code\":1,\"data\":{\"list\":{\"post\":[{\"pid\":\"p2\","
                + "\"tid\":\"t70\",\"uid\":\"2003\",\"content\":\"求联系\"}]},\"user\":{\"2003\":{\"uid\":\"2003\"}}}}");
        standIn.put(FORUM, "/auth/report_reply", "{\"code\":1,\"msg\":\"ok\"}");
        CarcardActivity screen = Robolectric.buildActivity(CarcardActivity.class,
                intent(CarcardActivity.class).putExtra("extra_carcard_id", "a7")).setup().get();
        StandInRule.until(() -> ScreenTexts.of(screen).contains("求联系") && ScreenTexts.of(screen).contains("粤B12345的汽车名片"));

        ListView list = screen.findViewById(R.id.mListView);
        // Long-presses the first word row directly through the listener; list positions count
        // header views, so the first row sits at getHeaderViewsCount.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        // 举报 opens a list dialog; the entry at index 2 is then picked, and the request is expected
        // to carry pid p2 and type 3.
        ScreenTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("p2", standIn.await("/auth/report_reply").formField("pid"));
        assertEquals("3", standIn.server.lastRequest("/auth/report_reply").formField("type"));
    }

    @Test
    public void theInputBarOpensTheReplyBoxOnTheCardsTopic() {
        // This card has no popularity field, which the screen must show as 0.
        standIn.put(FORUM, "/auth/card_detail", "{\"code\":1,\"data\":{\"card\":{\"auth_id\":\"a7\","
                + "\"makr_carno\":\"粤B12345\",\"tid\":\"t70\",\"if_has_owner\":1}}}");
        // An empty data object gives the card no words.
        standIn.put(FORUM, "/auth/card_messages", "{\"code\":1,\"data\":{}}");
        CarcardActivity screen = Robolectric.buildActivity(CarcardActivity.class,
                intent(CarcardActivity.class).putExtra("extra_carno", "粤b12345")).setup().get();
        // The plate was passed in lower case and must be asked for in capitals.
        assertEquals("粤B12345", standIn.await("/auth/card_detail").queryParameter("carno"));
        TextView popularity = screen.findViewById(R.id.person_coming_count);
        StandInRule.until(() -> "0".contentEquals(popularity.getText()));
        assertEquals("0", popularity.getText().toString());
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).contains("粤B12345的汽车名片"));

        UsableViews.shot(screen, "carcard");
        // Tapping the input bar should start the reply box for a result, which is read back from
        // the shadow.
        UsableViews.tap(screen.findViewById(R.id.send_input_et));
        ShadowActivity.IntentForResult box = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SendTopicDialogActivity.class.getName(), box.intent.getComponent().getClassName());
        assertEquals(1000, box.requestCode);
        // The screen was opened by plate only, so both the topic t70 and the auth id a7 must come
        // from the loaded card.
        assertEquals("t70", box.intent.getStringExtra(SendTopicDialogActivity.EXTRA_TID));
        assertEquals("a7", box.intent.getStringExtra(SendTopicDialogActivity.EXTRA_AUTH_ID));
        assertEquals("留言", box.intent.getStringExtra(SendTopicDialogActivity.EXTRA_HINT));
    }

    @Test
    public void theCardSquareShowsEachUsersCardsAndSendsALike() {
        // One usercard entry for user 2002 holds one card, and the users map gives the nick shown.
        standIn.put(FORUM, "/auth/near_stream", "{\"code\":1,\"data\":{\"pos\":\"n2\",\"result\":[{\"type\":\"usercard\","
                + "\"data\":{\"uid\":\"2002\",\"nick\":\"老王\",\"usercards\":[{\"auth_id\":\"a9\",\"uid\":\"2002\","
                + "\"car_name\":\"宝马X3\",\"makr_carno\":\"京A88888\",\"popularity\":\"12\","
                + "\"photos\":{\"cover\":{\"url\":\"https://img/c.png\"}}}]}}],"
                + "\"users\":{\"2002\":{\"uid\":\"2002\",\"nick\":\"老王\"}}}}");
        standIn.put(FORUM, "/user/admire", "{\"code\":1}");

        FeatureCarCardActivity screen = Robolectric.buildActivity(FeatureCarCardActivity.class,
                intent(FeatureCarCardActivity.class)).setup().get();
        // The square asks for twenty entries per page.
        assertEquals("20", standIn.await("/auth/near_stream").queryParameter("limit"));
        StandInRule.until(() -> ScreenTexts.of(screen).contains("宝马X3"));
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).contains("老王"));
        // 12 is the card's popularity from the answer.
        assertTrue(ScreenTexts.of(screen).contains("12"));

        UsableViews.shot(screen, "carcard-square");
        // The like button is scrolled into view before the tap, which checks that it is usable.
        UsableViews.tap(UsableViews.scrolledTo(screen.findViewById(R.id.like)));
        // The like is sent for the card's owner uid 2002, not for the card id a9.
        assertEquals("2002", standIn.await("/user/admire").formField("uid"));
    }

    @Test
    public void theCardSquareTellsAFailedLoadFromAnEmptyFirstPage() {
        // Nothing is put for /auth/near_stream yet, and this screen is expected to show the
        // failure text.
        FeatureCarCardActivity failed = Robolectric.buildActivity(FeatureCarCardActivity.class,
                intent(FeatureCarCardActivity.class)).setup().get();
        standIn.await("/auth/near_stream");
        StandInRule.until(() -> ScreenTexts.of(failed).contains("网络异常"));
        assertTrue(ScreenTexts.of(failed).toString(), ScreenTexts.of(failed).contains("网络异常"));

        // A successful answer with an empty result list, registered before the second screen is
        // built.
        standIn.put(FORUM, "/auth/near_stream", "{\"code\":1,\"data\":{\"result\":[]}}");
        FeatureCarCardActivity empty = Robolectric.buildActivity(FeatureCarCardActivity.class,
                intent(FeatureCarCardActivity.class)).setup().get();
        StandInRule.until(() -> ScreenTexts.of(empty).contains("无内容"));
        assertTrue(ScreenTexts.of(empty).toString(), ScreenTexts.of(empty).contains("无内容"));
        // The empty page must not be reported as a failure.
        assertFalse(ScreenTexts.of(empty).contains("网络异常"));
    }
}
