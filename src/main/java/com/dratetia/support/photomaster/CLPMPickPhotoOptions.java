/*
 * Options for picking from the gallery. The builder wraps one request object, clamps its count,
 * and either returns it or starts it through the master. Because fromCamera() is false,
 * PhotoRequest builds a GET_CONTENT intent, asks no permission and uses the pick request code.
 */
package com.dratetia.support.photomaster;

/**
 * Picking photos from the gallery: at most maxCount of them.
 */
public class CLPMPickPhotoOptions extends PhotoRequest {

    CLPMPickPhotoOptions(PhotoMaster master) {
        super(master);
    }

    @Override
    boolean fromCamera() {
        return false;
    }

    public static class Builder {
        private final CLPMPickPhotoOptions options;

        Builder(PhotoMaster master) {
            options = new CLPMPickPhotoOptions(master);
        }

        public Builder setMaxCount(int maxCount) {
            // Clamped to at least 1: setMaxCount(0) or setMaxCount(-3) gives 1, which also turns
            // multiple selection off in the intent.
            options.maxCount = Math.max(1, maxCount);
            return this;
        }

        public Builder maxCount(int maxCount) {
            return setMaxCount(maxCount);
        }

        public Builder a(int maxCount) {
            return setMaxCount(maxCount);
        }

        public CLPMPickPhotoOptions build() {
            // Each call returns the same object, so setter calls made after build() still change
            // the built request.
            return options;
        }

        public CLPMPickPhotoOptions b() {
            return build();
        }

        public void start() {
            options.start();
        }

        public void a() {
            start();
        }
    }
}
