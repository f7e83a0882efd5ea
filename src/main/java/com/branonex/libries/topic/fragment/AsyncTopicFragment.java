/*
 * Publishing flow for a topic fragment: content is checked, saved as a draft, and then handed to a
 * background service. checkAndPublish extracts the editor content, saves its images, and runs a
 * chain of checks. Any failed check clears isSaving and stops. On success the draft is updated or
 * created, ServiceSubmitTopic is started, and the activity is finished. The draft is also saved
 * whenever the fragment pauses.
 */
package com.branonex.libries.topic.fragment;

import android.content.Intent;

import androidx.core.util.Pair;

import com.dratetia.libraries.clui.tips.TipToast;
import com.branonex.libries.send.content.ContentExtractor;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import cn.branonex.dratetia.ui.forum.ServiceSubmitTopic;

public abstract class AsyncTopicFragment extends BaseSendFragment {

    @Override
    protected void checkAndPublish() {
        isSaving = true;
        // The extracted pair carries the text as its first element, which checkContent reads
        // below. The images are saved before any check runs, so they are saved even when
        // publishing is rejected.
        Pair pair = ContentExtractor.extract(contentView);
        saveImages(pair);

        if (!validateRound()) {
            isSaving = false;
            return;
        }

        // Exactly one vote option is rejected. Zero options is allowed through, and so is two or
        // more.
        if (msgView.getRankView().getVoteCount() == 1) {
            TipToast.show(getActivity(), "请添加你的投票选项，不少于2个");
            isSaving = false;
            return;
        }

        String title = titleEdit.getOriginalText().toString();
        if (!ContentExtractor.checkContent(getActivity(), title, (String) pair.first)) {
            isSaving = false;
            return;
        }

        if (!initArguments()) {
            isSaving = false;
            return;
        }
        ForumDraftModel draftModel = this.draftModel;
        // A draft with a positive id already exists and is updated in place. Otherwise a new draft
        // is created. Both calls pass the same values.
        if (draftModel != null && draftModel.getId() > 0) {
            if (!persistDraft(this.draftModel, 1, pair, false)) {
                isSaving = false;
                return;
            }
        } else {
            if (!createDraft(1, pair, false)) {
                isSaving = false;
                return;
            }
        }
        initContentView();
    }

    protected final void initContentView() {
        Intent sendIntent = new Intent(getActivity(), ServiceSubmitTopic.class);
        getActivity().startService(sendIntent);

        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveDraft();
    }

    /**
     * Hook for subclasses to prepare or check their own arguments before the draft is stored.
     * Returning false aborts publishing.
     */
    protected boolean initArguments() {
        return true;
    }
}
