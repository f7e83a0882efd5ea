package app.glide.module;

import com.bumptech.glide.RequestManager;

import image.loader.glide.GlideRequest;

/**
 * The Glide 3 requests of one screen: load(url) starts one.
 */
public class GlideRequests {
    private final RequestManager manager;

    GlideRequests(RequestManager manager) {
        this.manager = manager;
    }

    public GlideRequest load(String url) {
        return new GlideRequest(manager.load(url));
    }
}
