package com.dratetia.clshare.information;

/**
 * The error codes a share reports through ShareCallback.onError.
 */
public enum ShareErrorCodes {
    /** No activity was given to share from. */
    ActivityError(-1),
    /** The platform is not set up in ShareChecker. */
    PlatformError(-2),
    /** The share content is empty. */
    InfoError(-3);

    public final int code;

    ShareErrorCodes(int code) {
        this.code = code;
    }

    public enum ErrorCode {
        INVALID_PLATFORM(-4),
        /** The platform's app is not installed. */
        NOT_INSTALLED(-5),
        /** The platform refused the request. */
        REQUEST_FAILED(-6);

        public final int code;

        ErrorCode(int code) {
            this.code = code;
        }
    }
}
