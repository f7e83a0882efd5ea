package com.dratetia.support.image;

/**
 * The disk cache choice as ImageConfig.Builder.diskCacheStrategy takes it; the same four values
 * as CacheStrategy.
 */
public enum DiskCacheStrategy {
    ALL,
    NONE,
    SOURCE,
    RESULT;

    CacheStrategy toCacheStrategy() {
        return CacheStrategy.valueOf(name());
    }
}
