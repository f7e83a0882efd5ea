/*
 * Carries a nullable flash post model together with a flag saying whether it came from a refresh.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail

data class InfoTopicWrapper(
    val model: PostDetail.FlashPostModel?,
    val refresh: Boolean // 是否为刷新操作
)
