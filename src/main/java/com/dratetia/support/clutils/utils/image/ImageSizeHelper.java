package com.dratetia.support.clutils.utils.image;

/**
 * Base of the parsers that read an image's size from its address.
 */
public abstract class ImageSizeHelper {
}
