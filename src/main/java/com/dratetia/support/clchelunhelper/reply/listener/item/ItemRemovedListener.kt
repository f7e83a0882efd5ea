package com.dratetia.support.clchelunhelper.reply.listener.item

/**
 * Told when the user removes the picture at a position of the photo strip.
 */
interface ItemRemovedListener {
    fun onItemsRemoved(position: Int)
}
