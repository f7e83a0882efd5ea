package com.dratetia.support.photomaster;

/**
 * Taking one photo with the camera, as the screens that offer "take a photo" set it up.
 */
public class CLPMTakePhotoOptions extends PhotoRequest {

    CLPMTakePhotoOptions(PhotoMaster master) {
        super(master);
    }

    @Override
    boolean fromCamera() {
        return true;
    }

    public static class Builder {
        private final CLPMTakePhotoOptions options;

        Builder(PhotoMaster master) {
            options = new CLPMTakePhotoOptions(master);
        }

        public Builder setMode(int mode) {
            options.mode = mode;
            return this;
        }

        public CLPMTakePhotoOptions build() {
            return options;
        }

        public void start() {
            options.start();
        }
    }
}
