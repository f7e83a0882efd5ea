package com.dratetia.support.photomaster;

/**
 * Cropping the photo of a request before it is handed over: the aspect ratio, and whether the
 * user may change it.
 */
public class CLPMCropOptions {
    private final PhotoRequest request;
    float aspectX;
    float aspectY;
    boolean fixedAspectRatio;
    boolean freeStyle = true;

    CLPMCropOptions(PhotoRequest request) {
        this.request = request;
    }

    public CLPMCropOptions aspectRatio(float x, float y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public CLPMCropOptions fixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        return this;
    }

    public CLPMCropOptions freeStyleCrop(boolean freeStyle) {
        this.freeStyle = freeStyle;
        return this;
    }

    public void start() {
        request.start();
    }
}
