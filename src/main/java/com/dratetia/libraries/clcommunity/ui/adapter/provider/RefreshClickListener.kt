/*
 * A single shared listener that, on any tap, posts a new RefreshEvent on the default EventBus for
 * its subscribers to handle.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.view.View
import com.dratetia.libraries.clcommunity.event.RefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * 用于刷新的ClickListener单例
 */
internal object RefreshClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        //发送全局刷新事件
        EventBus.getDefault().post(RefreshEvent())
    }
}
