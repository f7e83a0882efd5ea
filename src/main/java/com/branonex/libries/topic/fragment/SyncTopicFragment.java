package com.branonex.libries.topic.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.branonex.libries.send.content.ContentExtractor;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.service.SyncTask;
import com.branonex.libries.send.service.callback.SendCallback;
import com.branonex.libries.topic.event.DraftChangedEvent;
import com.branonex.libries.topic.widget.SendGroupView;

import cn.branonex.dratetia.model.forum.TopicImageModel;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A composer that sends while the user waits (instead of queueing for the submit service): the
 * checks run, the post is kept as a draft, the task sends it, and a sent post's draft is
 * deleted; a failed one stays in the draft box.
 */
public abstract class SyncTopicFragment<T> extends BaseSendFragment {

    /** The screen's title bar (the toolbar). */
    protected ClToolbar titleView;
    /** The composer's blocks (the name the post screens use). */
    protected SendGroupView mLlContent;
    protected SyncTask<T> task;
    protected TipDialog dialog;
    /** Set once the post has been sent. */
    protected boolean published;

    protected abstract SyncTask<T> getTask();

    /** Lets the screen add its own fields to the request. */
    protected void configureTask(@NonNull SyncTask<T> task) {
    }

    /** The kinds of drafts this composer takes up again (1 topic). */
    protected int[] getTopicTypes() {
        return new int[]{1};
    }

    /** The kind a draft of this composer is stored as (1 topic, 3 question). */
    protected int getDraftSyncType() {
        return 1;
    }

    /** Sent as a classified post (a small video). */
    protected boolean isClassify() {
        return false;
    }

    protected boolean isSmallVideo() {
        return contentView != null && contentView.hasVideo();
    }

    /** A last check of the screen's own before sending; false stops it. */
    protected boolean initArguments() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new TipDialog(this);
        task = getTask();
        configureTask(task);
    }

    // The base binds the content area, then the toolbar, then calls setupContent, which reads these names.
    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView = toolbar;
        mLlContent = contentView;
    }

    @Override
    protected void checkAndPublish() {
        if (!validateRound()) {
            return;
        }
        if (msgView.getRankView().getVoteCount() == 1) {
            TipToast.show(getActivity(), "请添加你的投票选项，不少于2个");
            return;
        }
        Pair<String, List<TopicImageModel>> content = ContentExtractor.extractContent(contentView);
        String title = titleEdit.getOriginalText().toString();
        if (!ContentExtractor.checkContent(getActivity(), title, content.first)) {
            return;
        }
        if (!initArguments()) {
            return;
        }
        if (draftModel == null) {
            draftModel = new ForumDraftModel();
        }
        draftModel.setType(getDraftSyncType());
        isSaving = true;
        if (draftModel.getId() > 0) {
            saveImages(content);
            persistDraft(draftModel, 16, content, false);
        } else {
            createDraft(16, content, false);
            saveImages(content);
        }
        if (draftModel.getId() <= 0) {
            // The post had nothing to keep (createDraft stores only a filled post).
            ContentExtractor.fillDraft(getActivity(), draftModel, chelunhuiView, titleEdit, contentView, msgView, 16, content, false);
        }
        task.send(draftModel, new SendCallback<T>() {
            @Override
            public void onStart(ForumDraftModel model) {
                dialog.showLoading("正在发表...");
            }

            @Override
            public void onFail(FailModel model) {
                isSaving = false;
                dialog.dismiss();
                onSyncFailed(model);
            }

            @Override
            public void onSuccess(T model) {
                dialog.dismiss();
                onSyncSuccess(model);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** The post was taken: its draft goes. */
    protected void onSyncSuccess(@NonNull T result) {
        published = true;
        if (draftModel != null && draftModel.getId() > 0) {
            getForumDbTool().deleteDraft(draftModel.getId());
            DraftChangedEvent event = new DraftChangedEvent();
            event.setDraftId(draftModel.getId());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * The post was not taken: the reason shows and the draft stays, as a failed post (state 8),
     * which the draft box opens again.
     */
    protected void onSyncFailed(FailModel model) {
        markFailed();
        if (model != null && getActivity() != null) {
            TipToast.show(getActivity(), model.getMsg());
        }
    }

    private void markFailed() {
        if (draftModel != null && draftModel.getId() > 0) {
            draftModel.setState(8);
            getForumDbTool().updateDraftState(draftModel.getId(), 8);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!published) {
            // saving writes the editor's state (16); a failed post stays failed while it is edited
            boolean failed = draftModel != null && (draftModel.getState() & 8) == 8;
            saveDraft();
            if (failed) {
                markFailed();
            }
        }
    }
}
