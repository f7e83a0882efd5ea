/*
 * Stores the adapter, topic and row holder for a no-item click callback on AvoidConflictGridView;
 * the shown code only keeps these references.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import cn.branonex.dratetia.ui.forum.widget.AvoidConflictGridView;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

public final class TopicHolderClickListener implements AvoidConflictGridView.OnNoItemClickListener {
    private final ForumTopicAdapter adapter;
    private final ForumTopicModel topic;
    private final ForumTopicAdapter.ViewHolder holder;

    public TopicHolderClickListener(ForumTopicAdapter adapter, ForumTopicModel topic, ForumTopicAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.topic = topic;
        this.holder = holder;
    }
}
