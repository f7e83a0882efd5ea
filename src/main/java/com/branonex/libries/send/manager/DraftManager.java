/*
 * Thin static front over ContentExtractor for the draft editor. handleContent reads the composer's
 * text and pictures as a pair, and saveContent writes that pair, with the title and the other
 * views, into a draft. Neither method keeps state, so each result and any exception come straight
 * from ContentExtractor.
 */
package com.branonex.libries.send.manager;

import android.content.Context;

import androidx.core.util.Pair;

import com.dratetia.libraries.clui.text.RichEditText;
import com.branonex.libries.send.content.ContentExtractor;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.topic.widget.SendChelunhuiView;
import com.branonex.libries.topic.widget.SendGroupView;
import com.branonex.libries.topic.widget.SendMsgView;

import cn.branonex.dratetia.model.forum.TopicImageModel;

import java.util.List;

/** The draft editor's reading of the composer (the same as ContentExtractor's). */
public class DraftManager {

    /**
     * The pair is the composer's text and its picture list as ContentExtractor builds them,
     * returned unchanged.
     */
    public static Pair<String, List<TopicImageModel>> handleContent(SendGroupView contentView) {
        return ContentExtractor.extractContent(contentView);
    }

    public static boolean saveContent(Context context, ForumDraftModel draft, SendChelunhuiView chelunhuiView,
                                      RichEditText titleEdit, SendGroupView contentView, SendMsgView msgView,
                                      int state, Pair<String, List<TopicImageModel>> content, boolean filterContent) {
        // Every argument goes through in the same order, so a change to fillDraft's parameter list
        // must be mirrored here; the boolean is fillDraft's own result.
        return ContentExtractor.fillDraft(context, draft, chelunhuiView, titleEdit, contentView, msgView, state, content, filterContent);
    }
}
