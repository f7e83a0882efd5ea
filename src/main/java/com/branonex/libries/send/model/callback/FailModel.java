package com.branonex.libries.send.model.callback;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.google.gson.JsonObject;

/** A draft that could not be sent: the draft, the message to show and the server's answer if any. */
public class FailModel {

    private final ForumDraftModel draftModel;
    private final String msg;
    private final JsonObject object;

    public FailModel(ForumDraftModel draftModel, String msg, JsonObject object) {
        this.draftModel = draftModel;
        this.msg = msg;
        this.object = object == null ? new JsonObject() : object;
    }

    public ForumDraftModel getDraftModel() {
        return draftModel;
    }

    public String getMsg() {
        return msg;
    }

    public JsonObject getObject() {
        return object;
    }
}
