/*
 * Wraps one Glide 3 request so its settings can be chained. Each setter changes the wrapped
 * request in place and returns this wrapper, and only into(view) starts the load, so every setting
 * must come before it.
 */
package image.loader.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide 3 request being set up for one image: placeholder, then into(view) starts it.
 */
@SuppressWarnings("rawtypes")
public class GlideRequest {
    private final DrawableTypeRequest request;

    public GlideRequest(DrawableTypeRequest request) {
        this.request = request;
    }

    public GlideRequest placeholder(Drawable drawable) {
        request.placeholder(drawable);
        return this;
    }

    public GlideRequest placeholder(int resId) {
        request.placeholder(resId);
        return this;
    }

    public GlideRequest error(int resId) {
        request.error(resId);
        return this;
    }

    public GlideRequest centerCrop() {
        request.centerCrop();
        return this;
    }

    /**
     * Starts the load into the view and returns the target Glide made for it.
     */
    public Target into(ImageView view) {
        return request.into(view);
    }
}
