package com.dratetia.support.ad.data

/**
 * What an ad shows: a picture, a video or text only.
 */
enum class ShowType {
    Image,
    Video,
    Text
}
