/*
 * Adapter topic callback that stores the dynamic-topic fragment it is built with and declares
 * nothing else.
 */
package cn.branonex.dratetia.ui.discovery;

import cn.branonex.dratetia.ui.forum.adapter.ForumTopicAdapter;

public final class DynamicTopicItemListener implements ForumTopicAdapter.TopicCallback {

    private final FragmentMainDynamicTopic fragment;

    public DynamicTopicItemListener(FragmentMainDynamicTopic fragment) {
        this.fragment = fragment;
    }
}
