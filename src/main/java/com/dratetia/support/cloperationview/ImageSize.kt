package com.dratetia.support.cloperationview

/**
 * The pixel size of an operation image; 0 when unknown.
 */
class ImageSize(var width: Int = 0, var height: Int = 0)
