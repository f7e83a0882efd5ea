/*
 * Opens community screens by building a fresh Bundle for each call, targeting the shared
 * "dratetia:community" address, and handing the request to the CourierManager singleton. The open
 * methods are aliases that delegate to the enter methods, so callers can use either name. The
 * three-argument openMainArea is the one exception: it starts an activity directly instead of
 * sending a request.
 */
package cn.branonex.dratetia.courier;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

/**
 * Every request goes to the "dratetia:community" target. The "type" value selects the screen, and
 * the other keys must match what that screen reads.
 */
public class CommunityCourier {

    /**
     * quoteId is stored under "quote_id" as given, null included.
     */
    public static void enterTopic(Context context, String tid, String quoteId) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("type", "forum_single");
        data.putString("tid", tid);
        data.putString("quote_id", quoteId);

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    /**
     * The "jiwen" type uses tag_-prefixed keys rather than the tid/fid keys of the forum types.
     */
    public static void enterAskQuestion(Context context, String fid, String topicName, String questionTagName) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("type", "jiwen");
        data.putString("tag_forum_id", fid);
        data.putString("tag_topic_name", topicName);
        data.putString("tag_question_tag_name", questionTagName);

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    public static void enterDraft(Context context) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("type", "draft");

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    /**
     * This overload sends no quote_id key at all, rather than one with a null value.
     */
    public static void enterTopic(Context context, String tid) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("type", "forum_single");
        data.putString("tid", tid);

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    /**
     * classify_type is sent as an int and must be read back as an int.
     */
    public static void enterClassify(Context context, int classify_type) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("type", "classify");
        data.putInt("classify_type", classify_type);

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    /**
     * enterForum and enterMainArea build identical bundles: type main_area with fid.
     */
    public static void enterForum(Context context, String fid) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("type", "main_area");
        data.putString("fid", fid);

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    /**
     * Same as enterTopic but adds the forum id under "fid".
     */
    public static void enterTopicInForum(Context context, String tid, String fid) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("type", "forum_single");
        data.putString("tid", tid);
        data.putString("fid", fid);

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    public static void enterMainArea(Context context, String fid) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("type", "main_area");
        data.putString("fid", fid);

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    /**
     * Skips the courier and starts ForumMainAreaActivity directly with the title and a fixed last
     * argument of 1.
     */
    public static void openMainArea(Context context, String fid, String title) {
        ForumMainAreaActivity.start(context, fid, title, 1);
    }

    /**
     * Key order in a Bundle does not matter. "newCarQA" reuses the key names of "jiwen" but sends
     * no question tag.
     */
    public static void enterNewCarQA(Context context, String forumId, String topicName) {
        // Building request data
        Bundle data = new Bundle();
        data.putString("tag_forum_id", forumId);
        data.putString("tag_topic_name", topicName);
        data.putString("type", "newCarQA");

        // Create a new request to send
        CourierRequest request = new CourierRequest.Builder().target("dratetia:community").bundle(data).build();

        CourierManager.getInstance().start(context, request);
    }

    // The names the callers use for the entries above.

    public static void openSingleForum(Context context, String tid) {
        enterTopic(context, tid);
    }

    public static void openSingleForumQuote(Context context, String tid, String quoteId) {
        enterTopic(context, tid, quoteId);
    }

    public static void openSingleForumInForum(Context context, String tid, String fid) {
        enterTopicInForum(context, tid, fid);
    }

    /**
     * This alias and openMainAreaForFid produce identical requests, through enterMainArea and
     * enterForum.
     */
    public static void openMainArea(Context context, String fid) {
        enterMainArea(context, fid);
    }

    public static void openMainAreaForFid(Context context, String fid) {
        enterForum(context, fid);
    }

    /**
     * Unlike the other aliases, this one launches the activity directly rather than sending a
     * request.
     */
    public static void openMainAreaDirect(Context context, String fid, String title) {
        openMainArea(context, fid, title);
    }

    public static void openDraft(Context context) {
        enterDraft(context);
    }

    public static void openClassify(Context context, int classify_type) {
        enterClassify(context, classify_type);
    }

    public static void openNewCarQA(Context context, String forumId, String topicName) {
        enterNewCarQA(context, forumId, topicName);
    }

    public static void openJiwenQuestion(Context context, String fid, String topicName, String questionTagName) {
        enterAskQuestion(context, fid, topicName, questionTagName);
    }
}
