/*
 * Stores the adapter, topic and one image's InformationModel for a no-item click callback on
 * AvoidConflictGridView; the shown code only keeps these references.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import cn.branonex.dratetia.ui.forum.widget.AvoidConflictGridView;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.information.InformationModel;

public final class TopicImageClickListener implements AvoidConflictGridView.OnNoItemClickListener {
    private final ForumTopicAdapter adapter;
    private final InformationModel imageInfo;
    private final ForumTopicModel topic;

    public TopicImageClickListener(ForumTopicAdapter adapter, ForumTopicModel topic, InformationModel imageInfo) {
        this.adapter = adapter;
        this.topic = topic;
        this.imageInfo = imageInfo;
    }
}
