/*
 * Wraps click handling so that a click arriving sooner than a set delay after the previous one is
 * dropped. clickWithTrigger stores the delay in a view tag and installs a listener. On each click,
 * isTriggerReady compares the time with the last-click tag and then overwrites that tag.
 */
package cn.branonex.baojia.ui.widget

import android.view.View

import cn.branonex.baojia.R

private fun <T : View> T.shouldTrigger(): Boolean {
    return isTriggerReady()
}

private fun <T : View> T.setLastTriggerTime(value: Long) {
    setTag(R.id.triggerLastTimeKey, value)
}

/**
 * With no delay stored this returns -1, so every check passes.
 */
private fun <T : View> T.getTriggerDelay(): Long {
    return if (getTag(R.id.triggerDelayKey) != null) {
        getTag(R.id.triggerDelayKey) as Long
    } else {
        -1
    }
}

private fun <T : View> T.getLastTriggerTime(): Long {
    return if (getTag(R.id.triggerLastTimeKey) != null) {
        getTag(R.id.triggerLastTimeKey) as Long
    } else {
        0L
    }
}

private fun <T : View> T.setTriggerDelay(millisecond: Long) {
    setTag(R.id.triggerDelayKey, millisecond)
}

private fun <T : View> T.isTriggerReady(): Boolean {
    val currentTime = System.currentTimeMillis()
    val lastTime = this.getLastTriggerTime()
    val delay = this.getTriggerDelay()
    // The time is stored even for rejected clicks, so tapping steadily faster than the delay keeps
    // every click blocked. The first click passes because the last time starts at 0.
    val bln = currentTime - lastTime >= delay
    this.setLastTriggerTime(currentTime)
    return bln
}


/**
 * Calling this again replaces both the listener and the delay. The block receives the clicked
 * view.
 */
fun <T : View> T.clickWithTrigger(
    time: Long = 500,
    block: (T) -> Unit
) {
    setTriggerDelay(time)
    setOnClickListener {
        if (this.shouldTrigger()) {
            block(this)
        }
    }
}
