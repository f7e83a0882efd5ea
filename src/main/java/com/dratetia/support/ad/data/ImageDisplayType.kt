package com.dratetia.support.ad.data

/**
 * How an ad's pictures are laid out.
 */
enum class ImageDisplayType {
    Unspecified,
    SingleImage,
    ThreeImage,
    TransparentImage
}
