package com.dratetia.support.imageloader.request;

import com.dratetia.support.image.ImageRequest;

/**
 * The image request builder under the name the imageloader package gives it.
 */
public class ImageRequestBuilder extends ImageRequest.ImageRequestBuilder {
    public ImageRequestBuilder() {
    }
}
