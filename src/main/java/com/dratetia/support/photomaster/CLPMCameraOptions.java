package com.dratetia.support.photomaster;

/**
 * Taking a photo with the app's camera screen; the mode is passed to that screen (0 a plain photo,
 * 1 a photo for a post).
 */
public class CLPMCameraOptions extends PhotoRequest {

    CLPMCameraOptions(PhotoMaster master) {
        super(master);
    }

    @Override
    boolean fromCamera() {
        return true;
    }

    public static class Builder {
        private final CLPMCameraOptions options;

        Builder(PhotoMaster master) {
            options = new CLPMCameraOptions(master);
        }

        public Builder setMode(int mode) {
            options.mode = mode;
            return this;
        }

        public Builder a(int mode) {
            return setMode(mode);
        }

        public CLPMCameraOptions build() {
            return options;
        }

        public CLPMCameraOptions b() {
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
