/*
 * Runs the forum draft box and the topic submit service under Robolectric, with drafts written
 * straight into the draft database that AppInitializer exposes. Each test saves an account for uid
 * 7 and inserts drafts owned by that uid. It then opens ForumDraftActivity or starts
 * ServiceSubmitTopic directly. Finally it checks the listed rows, the intents the activities
 * started, the requests the rule's server recorded, or the rows left in the database. The draft
 * database outlives each test's application, so each test deletes the ids it inserted in a finally
 * block, whatever the assertions did.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branonex.libries.send.draft.model.ForumDraftModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The draft box as the submit service's failure notice opens it: the user's failed topic is
 * listed, tapping it opens the composer on that draft, and saving it there stores the change and
 * hands it to the submit service again.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumDraftJobTest {

    /**
     * Answers the HTTP calls made by the box, the composer and the submit service; put registers a
     * JSON answer for a host and path, and await and lastRequest return what the code sent.
     */
    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void aFailedTopicIsListedReopensInTheComposerAndIsSentAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // The account's uid 7 matches the uid set on every draft in this file, so the drafts
        // belong to the signed-in user.
        AccountStore.saveAccount(app, "7", "老王", "", "");
        ForumDraftModel failed = new ForumDraftModel();
        failed.setUid("7");
        failed.setType(1);
        failed.setStype(1);
        failed.setTitle("坝上草原");
        failed.setContent("周末自驾");
        failed.setCtime(System.currentTimeMillis());
        // State 8 is also what the failed helper below gives its drafts; the count of 1 asserted
        // below depends on the box listing a draft in this state.
        failed.setState(8);
        // The returned id is what the box must put in tag_draft_id, and what getDraftById and
        // deleteDraft use later on.
        int id = AppInitializer.getDraftDb().insertDraft(failed);
        try {
            // setup() drives the box to resumed; the count check right after it relies on the list
            // being filled by then, with no waiting.
            ForumDraftActivity box = Robolectric.buildActivity(ForumDraftActivity.class,
                    new Intent(app, ForumDraftActivity.class)).setup().get();

            assertEquals("草稿箱", String.valueOf(box.getToolbar().getTitle()));
            ListView list = box.findViewById(R.id.draft_list);
            assertEquals(1, list.getAdapter().getCount());
            // The row is clicked with a null view at position 0; Robolectric records the intent of
            // the started activity rather than launching it, so it is read back just after.
            list.performItemClick(null, 0, 0);
            Intent composer = shadowOf(box).getNextStartedActivity();
            assertEquals(ForumSendTopicActivity.class.getName(), composer.getComponent().getClassName());
            // The default of -1 makes a missing extra fail here instead of matching a real id.
            assertEquals(id, composer.getIntExtra("tag_draft_id", -1));

            // The recorded intent is fed into a real composer, so it loads the draft by
            // tag_draft_id; the content check proves the stored text reached the editor.
            ForumSendTopicActivity editor = Robolectric.buildActivity(ForumSendTopicActivity.class, composer).setup().get();
            EditText content = editor.findViewById(R.id.etContent);
            assertEquals("周末自驾", content.getText().toString());
            content.setText("周末自驾去坝上");
            // One tap of the OK item must have three effects, checked in turn: the submit service
            // is started, the edited text is written over the same row, and the composer finishes.
            editor.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
            assertEquals(ServiceSubmitTopic.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertEquals("周末自驾去坝上", AppInitializer.getDraftDb().getDraftById(id).getContent());
            assertTrue(editor.isFinishing());
        } finally {
            // The draft store outlives the test's application; leave it as found.
            AppInitializer.getDraftDb().deleteDraft(id);
        }
    }

    /** A failed topic arriving while the delete question is open does not take the deleted draft's place. */
    @Test
    public void deletingADraftRemovesThatDraftEvenAfterTheBoxReloaded() {
        // Opens the delete question on a draft, then reloads the box under it, and checks that the
        // draft long-clicked is the one removed.
        Application app = RuntimeEnvironment.getApplication();
        AccountStore.saveAccount(app, "7", "老王", "", "");
        long now = System.currentTimeMillis();
        // The ctimes are two seconds and one second before now, so the box lists newer at position
        // 0 and older at position 1.
        int older = AppInitializer.getDraftDb().insertDraft(failed("坝上草原", now - 2000));
        int newer = AppInitializer.getDraftDb().insertDraft(failed("周末自驾", now - 1000));
        // Stays -1 if the test fails before the third insert; the finally block still passes it to
        // deleteDraft.
        int later = -1;
        try {
            ForumDraftActivity box = Robolectric.buildActivity(ForumDraftActivity.class,
                    new Intent(app, ForumDraftActivity.class)).setup().get();
            ListView list = box.findViewById(R.id.draft_list);
            assertEquals(newer, ((ForumDraftModel) list.getAdapter().getItem(0)).getDid());
            // The long-click on position 0, which is newer, opens the delete question dialog that
            // the positive button later confirms.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

            // Given ctime now, this draft becomes the newest and so takes position 0 once the box
            // reloads.
            later = AppInitializer.getDraftDb().insertDraft(failed("洗车聚会", now));
            // The broadcast makes the box reload from the database; idling the main looper lets
            // the local receiver run before the count is read.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("receiver_single_upload_fail"));
            shadowOf(Looper.getMainLooper()).idle();
            // The reloaded order is later, newer, older, so position 0 no longer holds the draft
            // the dialog was opened on.
            assertEquals(3, list.getAdapter().getCount());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs whatever the positive button posted to the main looper before the list is read
            // again.
            shadowOf(Looper.getMainLooper()).idle();

            // Two rows remain: later and older. A delete that went by position after the reload
            // would have removed later, and this check and the next would fail.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(later, ((ForumDraftModel) list.getAdapter().getItem(0)).getDid());
            assertEquals(older, ((ForumDraftModel) list.getAdapter().getItem(1)).getDid());
        } finally {
            AppInitializer.getDraftDb().deleteDraft(older);
            AppInitializer.getDraftDb().deleteDraft(newer);
            AppInitializer.getDraftDb().deleteDraft(later);
        }
    }

    /**
     * Builds a draft as the second test needs it: uid 7, type and stype 1, state 8, no title, with
     * the given content and creation time.
     */
    private static ForumDraftModel failed(String content, long ctime) {
        ForumDraftModel draft = new ForumDraftModel();
        draft.setUid("7");
        draft.setType(1);
        draft.setStype(1);
        draft.setContent(content);
        draft.setCtime(ctime);
        draft.setState(8);
        return draft;
    }

    /** A queued topic is listed in the open box; once the submit service has posted it, the box drops it. */
    @Test
    public void theOpenBoxDropsATopicOnceTheSubmitServiceHasSentIt() {
        // The answer has code 1, the new topic's ids and an ex_info user block; the fourth test
        // uses a reply without these parts.
        backend.put("forum.api.example", "/topic/send", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t9\","
                + "\"fid\":\"f1\"},\"ex_info\":{\"user\":{\"uid\":\"7\",\"nick\":\"老王\"}}}}");
        Application app = RuntimeEnvironment.getApplication();
        AccountStore.saveAccount(app, "7", "老王", "", "");
        ForumDraftModel queued = new ForumDraftModel();
        queued.setUid("7");
        queued.setType(1);
        queued.setStype(1);
        queued.setContent("周末自驾");
        queued.setCtime(System.currentTimeMillis());
        // State 1, where the first two tests use 8; this is the draft the service takes up and
        // sends.
        queued.setState(1);
        int id = AppInitializer.getDraftDb().insertDraft(queued);
        try {
            ForumDraftActivity box = Robolectric.buildActivity(ForumDraftActivity.class,
                    new Intent(app, ForumDraftActivity.class)).setup().get();
            ListView list = box.findViewById(R.id.draft_list);
            assertEquals(1, list.getAdapter().getCount());

            // The service is created and handed one start command with flags 0 and start id 1;
            // nothing in the box starts it.
            Robolectric.buildService(ServiceSubmitTopic.class, new Intent(app, ServiceSubmitTopic.class))
                    .create().startCommand(0, 1);
            // The posted content field shows that the queued draft was the one sent.
            assertEquals("周末自驾", backend.await("/topic/send").formField("content"));
            // The box is never reloaded by the test, so the row can only go through the box
            // reacting to the service's work.
            StandInRule.until(() -> list.getAdapter().getCount() == 0);
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            AppInitializer.getDraftDb().deleteDraft(id);
        }
    }

    /** A topic or reply that the server took (code 1) without data or extra info leaves the queue. */
    @Test
    public void aTakenTopicAndReplyWithoutDataLeaveTheQueue() {
        // The topic answer carries only the topic, and the reply answer only the code; both still
        // count as taken.
        backend.put("forum.api.example", "/topic/send", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t9\",\"fid\":\"f1\"}}}");
        backend.put("forum.api.example", "/topic/reply", "{\"code\":1}");
        Application app = RuntimeEnvironment.getApplication();
        AccountStore.saveAccount(app, "7", "老王", "", "");
        ForumDraftModel topic = new ForumDraftModel();
        topic.setUid("7");
        topic.setType(1);
        topic.setStype(1);
        topic.setContent("周末自驾");
        topic.setCtime(System.currentTimeMillis());
        topic.setState(1);
        ForumDraftModel reply = new ForumDraftModel();
        reply.setUid("7");
        // Type 2, stype 2 and a tid set this draft apart from the topic draft above.
        reply.setType(2);
        reply.setStype(2);
        reply.setTid("t9");
        reply.setContent("同去");
        reply.setCtime(System.currentTimeMillis());
        reply.setState(1);
        int topicId = AppInitializer.getDraftDb().insertDraft(topic);
        int replyId = AppInitializer.getDraftDb().insertDraft(reply);
        try {
            // A single start command must send both queued drafts; the test waits on the reply's
            // request.
            Robolectric.buildService(ServiceSubmitTopic.class, new Intent(app, ServiceSubmitTopic.class))
                    .create().startCommand(0, 1);
            assertEquals("同去", backend.await("/topic/reply").formField("content"));
            // Both rows must be gone from the database, not just one, before the null checks run.
            StandInRule.until(() -> AppInitializer.getDraftDb().getDraftById(topicId) == null
                    && AppInitializer.getDraftDb().getDraftById(replyId) == null);
            assertNull(AppInitializer.getDraftDb().getDraftById(topicId));
            assertNull(AppInitializer.getDraftDb().getDraftById(replyId));
        } finally {
            AppInitializer.getDraftDb().deleteDraft(topicId);
            AppInitializer.getDraftDb().deleteDraft(replyId);
        }
    }
}
