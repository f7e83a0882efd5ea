/*
 * Holds a reply adapter and one reply model as the grid's no-item click listener.
 */
package cn.branonex.dratetia.ui.message.adapter;

import cn.branonex.dratetia.model.message.ReplyMeMsgModel;
import cn.branonex.dratetia.ui.forum.widget.AvoidConflictGridView;

public final class ReplyMeItemClickListener implements AvoidConflictGridView.OnNoItemClickListener {

    private final ReplyMeAdapter handler;
    private final ReplyMeMsgModel model;

    public ReplyMeItemClickListener(ReplyMeAdapter handler, ReplyMeMsgModel model) {
        this.handler = handler;
        this.model = model;
    }

}
