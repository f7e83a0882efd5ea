package cn.branonex.dratetia.ui.forum.adapter;

import android.view.View;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

/** Hears the actions on a topic row's picture grid (ForumTopicAdapter.topicActionListener). */
public interface TopicActionListener {
    void onItemClick(ForumTopicModel topic, TopicActionEnum action, View itemView, int index, int position, View view);
}
