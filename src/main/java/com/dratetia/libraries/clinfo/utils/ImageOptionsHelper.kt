package com.dratetia.libraries.clinfo.utils

import com.dratetia.support.image.ImageRequest

/** The looks the information lists give their pictures. */
object ImageOptionsHelper {

    /** A topic's cover: center-cropped over the light grey placeholder. */
    @JvmField
    val topicOptions: (ImageRequest.ImageRequestBuilder) -> Unit = { it.defaultOptions() }
}
