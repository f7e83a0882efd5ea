package com.branonex.libries.topic.event;

/** A draft was saved, sent or deleted; the draft lists reload it. */
public class DraftChangedEvent {
    private int draftId = -1;

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }
}
