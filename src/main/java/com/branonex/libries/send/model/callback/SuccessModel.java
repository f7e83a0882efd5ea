package com.branonex.libries.send.model.callback;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.google.gson.JsonObject;

/** A draft the server took: the draft and the data of the server's answer (topic or posts). */
public class SuccessModel {

    private final ForumDraftModel draftModel;
    private final JsonObject object;

    public SuccessModel(ForumDraftModel draftModel, JsonObject object) {
        this.draftModel = draftModel;
        this.object = object == null ? new JsonObject() : object;
    }

    public ForumDraftModel getDraftModel() {
        return draftModel;
    }

    public JsonObject getObject() {
        return object;
    }
}
