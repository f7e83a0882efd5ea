/*
 * Implements the forum-select dialog callback, keeping only the SelectForumView it was constructed
 * with.
 */
package com.branonex.libries.topic.widget;

import com.branonex.libries.topic.dialog.ForumSelectDialog;

public final class SelectForumListener implements ForumSelectDialog.ForumSelectCallback {

    private final SelectForumView forumView;

    public SelectForumListener(SelectForumView forumView) {
        this.forumView = forumView;
    }
}
