package com.branonex.libries.send.service.params;

import com.branonex.libries.send.draft.model.ForumDraftModel;

import java.util.Map;

/** Adds fields to the request that sends a draft (several may be added to one task). */
public interface ParamsProvider {

    void addParams(ForumDraftModel model, Map<String, String> submitMap);
}
