package com.dratetia.libraries.clcommunity.model.draft;

import com.branonex.libries.send.draft.model.ForumDraftModel;

/** A row of the community's draft box: the draft, and whether it is picked while the box is being edited. */
public class ForumDraftModelWrapper {

    public boolean checked;
    public boolean editing;
    public ForumDraftModel draft;

    public ForumDraftModelWrapper(boolean checked, boolean editing, ForumDraftModel draft) {
        this.checked = checked;
        this.editing = editing;
        this.draft = draft;
    }
}
