/*
 * Works like the plain horizontal adapter but with titled cards, and its providers are registered
 * only when registerProviders is called, so callers must chain that call after construction and
 * before showing data.
 */
package com.dratetia.libries.clvideolist.adapter

import android.content.Context

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.model.MoreModel
import com.dratetia.libries.clvideolist.model.VideoTopic

open class HVideoListWithTitleAdapter(
    private val ctx: Context,
    private val type: String?,
    private val from: String?,
    private val list: List<VideoTopic>?,
    private val pos: String?
) :
    BaseMultiAdapter<Any>()
{

    private val provider = HVideoWithTitleProvider(ctx, type, from, list, pos)

    /**
     * Pos and list go to the provider first because its click handler reads them at click time;
     * they take effect even when replaceData skips equal items.
     */
    fun setData(items: List<Any>?, list: List<VideoTopic>?, pos: String?) {
        getProvider().setPos(pos)
        getProvider().setList(list)
        replaceData(items)
    }

    override fun replaceData(list: List<Any>?) {
        if (list == null || list != data) {
            super.replaceData(list)
        }
    }

    open fun getProvider(): HVideoWithTitleProvider {
        return provider
    }

    /**
     * Goes through getProvider, so a subclass override decides which provider binds VideoTopic.
     */
    fun registerProviders(): HVideoListWithTitleAdapter {
        register(VideoTopic::class.java, getProvider())
        register(MoreModel::class.java, VideoMoreProvider(ctx, type, from))
        return this
    }
}
