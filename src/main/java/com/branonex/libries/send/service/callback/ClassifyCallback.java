package com.branonex.libries.send.service.callback;

import com.branonex.libries.send.draft.model.ForumDraftModel;

import java.util.Map;

/** Adds the kind (classifty) a draft is sent as to its request. */
public interface ClassifyCallback {

    void addClassifyParam(ForumDraftModel draft, Map<String, String> params);
}
