package com.dratetia.libraries.clforum.constant;

/**
 * The request values of the forum module.
 */
public final class RequestConstants {

    private RequestConstants() {
    }

    /** The operation position codes of the four forum sections that ForumCourierServer caches at start. */
    public static final class RequestKeys {
        public static final String DISCOVERY_VERSION_BALANCE_FORUM = "discovery_version_balance_forum";
        public static final String DISCOVERY_VERSION_CAR_FRIEND = "discovery_version_car_friend";
        public static final String DISCOVERY_VERSION_INQUIRY_FORUM = "discovery_version_inquiry_forum";
        public static final String DISCOVERY_VERSION_SERVICE_FORUM = "discovery_version_service_forum";

        private RequestKeys() {
        }
    }
}
