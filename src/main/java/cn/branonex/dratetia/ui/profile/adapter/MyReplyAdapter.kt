/*
 * Shows ReplyMeModelWrapper items in two layouts, chosen by whether the reply carries a quote:
 * REPLY binds with TopicQuoteProvider and QUOTE binds with ReplyQuoteProvider2.
 */
package cn.branonex.dratetia.ui.profile.adapter

import cn.branonex.dratetia.model.forum.QUOTE
import cn.branonex.dratetia.model.forum.REPLY
import cn.branonex.dratetia.model.forum.ReplyMeModelWrapper
import cn.branonex.dratetia.ui.profile.adapter.provider.ReplyQuoteProvider2
import cn.branonex.dratetia.ui.profile.adapter.provider.TopicQuoteProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class MyReplyAdapter : BaseMultiAdapter<Any>() {

    init {
        register(REPLY::class.java, TopicQuoteProvider())
        register(QUOTE::class.java, ReplyQuoteProvider2())
    }

    /**
     * A non-null replyMe.quote selects QUOTE, and a null one selects REPLY. Items that are not
     * wrappers use the base lookup.
     */
    override fun getItemClass(item: Any): Class<*> {
        if (item is ReplyMeModelWrapper) {
            return if (item.replyMe.quote != null) {
                QUOTE::class.java
            } else {
                REPLY::class.java
            }
        }
        return super.getItemClass(item)
    }
}
