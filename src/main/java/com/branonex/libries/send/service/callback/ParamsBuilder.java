package com.branonex.libries.send.service.callback;

import com.branonex.libries.send.draft.model.ForumDraftModel;

import java.util.Map;

/** Adds the screen's own fields to the request that sends a draft. */
public interface ParamsBuilder {

    void onBuildParams(ForumDraftModel model, Map<String, String> params);
}
