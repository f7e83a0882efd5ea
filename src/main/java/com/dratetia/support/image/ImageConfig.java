package com.dratetia.support.image;

/**
 * An ImageRequest built through {@link ImageConfig.Builder}; ImageLoader runs both alike.
 */
public class ImageConfig extends ImageRequest {

    protected ImageConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends ImageRequest.ImageRequestBuilder {
        public Builder() {
        }

        @Override
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
