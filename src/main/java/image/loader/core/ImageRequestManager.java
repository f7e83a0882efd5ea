package image.loader.core;

import com.bumptech.glide.RequestManager;

import image.loader.glide.GlideRequest;

/**
 * The image requests of one screen, on Glide 3: load(url) starts one.
 */
public class ImageRequestManager {
    private final RequestManager manager;

    ImageRequestManager(RequestManager manager) {
        this.manager = manager;
    }

    public GlideRequest load(String url) {
        return new GlideRequest(manager.load(url));
    }
}
