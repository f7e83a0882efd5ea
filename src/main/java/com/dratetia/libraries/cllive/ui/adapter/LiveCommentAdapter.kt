/*
 * Sets up a footerless list adapter whose only registered row type is a live comment, drawn by
 * LiveCommentProvider.
 */
package com.dratetia.libraries.cllive.ui.adapter

import com.dratetia.libraries.cllive.model2.LiveCommentModel
import com.dratetia.libraries.cllive.ui.provider.LiveCommentProvider
import com.dratetia.support.cllistfragment.ListAdapter

class LiveCommentAdapter : ListAdapter() {

    init {
        setShowFooter(false)
        register(LiveCommentModel::class.java, LiveCommentProvider())
    }
}
