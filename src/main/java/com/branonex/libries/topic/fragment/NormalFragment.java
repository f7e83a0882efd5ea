/*
 * Plain topic form that, once its views are set up, restores the stored draft of topic type 1 for
 * the current forum or starts an empty one, and tags saved drafts with async type 1.
 */
package com.branonex.libries.topic.fragment;

import com.branonex.libries.send.draft.model.ForumDraftModel;

public class NormalFragment extends AsyncTopicFragment {
    @Override
    protected void fillDraftExtra(ForumDraftModel newDraft, ForumDraftModel.DraftExtra draftExtra) {
        super.fillDraftExtra(newDraft, draftExtra);
        // Subclasses can change the async type by overriding getDraftAsyncType.
        newDraft.setAsyncType(getDraftAsyncType());
    }

    protected int[] getTopicTypes(){
        return new int[]{1};
    }

    @Override
    protected void setupContent() {
        contentView.setTextHint("内容");
        draftModel = getForumDbTool().findDraft(getTopicTypes(), chelunhuiView.getFid());
        if (draftModel != null) {
            restoreDraft(draftModel);
        } else {
            draftModel = new ForumDraftModel();
        }
    }

    protected int getDraftAsyncType() {
        return 1;
    }


}
