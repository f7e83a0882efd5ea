/*
 * Topic form that publishes through a SendTopicTask. On success it announces the new topic,
 * optionally opens its forum, reports to the send callback and closes the activity. setupContent
 * sets the hints and title, then restores the stored draft for the current forum or starts an
 * empty one. configureTask adds a classify flag and the feature id to each request.
 */
package com.branonex.libries.topic.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.support.clutils.utils.ActivityUtils;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.send.service.SendTopicTask;
import com.branonex.libries.send.service.SyncTask;
import com.branonex.libries.topic.event.TopicCreatedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 普通贴，直接同步发布的方法
 */

public class NormalSyncFragment extends SyncTopicFragment<SuccessModel> {

    /**
     * Read from tag_open_forum in onCreate; when true, a successful post opens the forum's main
     * area.
     */
    private boolean openForum = false;

    @Override
    protected void onSyncSuccess(@NonNull SuccessModel result) {
        super.onSyncSuccess(result);
        // The forum id comes from the topic object in the response JSON. The event is posted
        // before the destroyed check, so listeners hear of the new topic even if the fragment is
        // gone.
        String fid = result.getObject().getAsJsonObject("topic").get("fid").getAsString();
        EventBus.getDefault().post(new TopicCreatedEvent(fid));
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }
        if (openForum) {
            Bundle bundle = new Bundle();
            bundle.putString("tag_forum_model_main", fid);
            CourierManager.getInstance().start(getContext(), new CourierRequest.Builder()
                    .setPage("mainArea")
                    .setModule("community")
                    .setBundle(bundle)
                    .build());
        }
        CourierHub.getInstance().getSendCallback().onSendSuccess(getActivity(), result);
        requireActivity().finish();
    }

    protected void getDbCache() {
        draftModel = getForumDbTool().findDraft(getTopicTypes(), chelunhuiView.getFid());
        if (draftModel != null) {
            restoreDraft(draftModel);
        } else {
            draftModel = new ForumDraftModel();
        }
    }

    @Override
    protected SyncTask<SuccessModel> getTask() {
        return new SendTopicTask(getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            openForum = arguments.getBoolean("tag_open_forum");
        }
    }

    @Override
    protected void setupContent() {
        contentView.setTextHint("输入内容");
        titleView.setTitle("新话题");
        titleEdit.setHint("标题（选填，最多20字）");
        toolbar.setMiddleTitle("");
        getDbCache();
    }

    @Override
    protected void configureTask(@NonNull SyncTask<SuccessModel> task) {
        task.setParamsHandler((model, requestMap) -> {
            if (isClassify()) {
                // The key is used exactly as spelled here. It is added only when isClassify is
                // true, and feature_id only when that argument is non-null.
                requestMap.put("classifty", "11");
            }
            String featureID = getArguments() != null ? getArguments().getString("tag_feature_id") : null;
            if (featureID!=null){
                requestMap.put("feature_id",featureID);
            }
        });
    }
}
