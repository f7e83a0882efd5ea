/*
 * Wraps a string id in an ItemBase.AdTextItem subclass and adds nothing to it.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

class ReplyIdItem(id: String) : ItemBase.AdTextItem(id)
