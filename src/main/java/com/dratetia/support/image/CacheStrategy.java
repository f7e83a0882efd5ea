package com.dratetia.support.image;

/**
 * Which forms of an image the disk cache keeps: the source data, the transformed result, both or
 * none (the four choices of Glide 3's DiskCacheStrategy).
 */
public enum CacheStrategy {
    ALL,
    NONE,
    SOURCE,
    RESULT
}
