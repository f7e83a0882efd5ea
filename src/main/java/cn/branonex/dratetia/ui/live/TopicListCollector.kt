/*
 * Function object that appends every given topic, in order, to the end of the wrapped list.
 */
package cn.branonex.dratetia.ui.live

import cn.branonex.dratetia.model.live.LiveTopicModel

internal class TopicListCollector(private val list: MutableList<Any>) : (List<LiveTopicModel>) -> Unit {
    override fun invoke(t: List<LiveTopicModel>) {
        list.addAll(t)
    }
}
