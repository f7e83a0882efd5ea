/*
 * Listener for AvoidConflictGridView's onNoItemClick that reports one topic to the owner adapter's
 * topicActionListener as SHARE, passing cellHolder.f.getItemView(position), -1, the position and
 * the clicked view.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.view.View;

import cn.branonex.dratetia.ui.forum.widget.AvoidConflictGridView;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

public final class GridTopicTouchListener implements AvoidConflictGridView.OnNoItemClickListener {
    private final ForumTopicAdapter owner;
    private final ForumTopicModel topic;
    private final ForumTopicAdapter.ViewHolder cellHolder;

    public GridTopicTouchListener(ForumTopicAdapter owner, ForumTopicModel topic, ForumTopicAdapter.ViewHolder cellHolder) {
        this.owner = owner;
        this.topic = topic;
        this.cellHolder = cellHolder;
    }

    @Override
    public void onNoItemClick(View view, int position) {
        // Without a listener on the owner, the event goes nowhere.
        if(owner.topicActionListener != null){
            owner.topicActionListener.onItemClick(topic, TopicActionEnum.SHARE, cellHolder.f.getItemView(position), -1, position, view);
        }
    }
}
