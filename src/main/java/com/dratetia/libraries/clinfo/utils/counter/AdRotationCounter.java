package com.dratetia.libraries.clinfo.utils.counter;

/** Which ad of the rotation the detail pages show next (focus slot and reply slot), for this run. */
public final class AdRotationCounter {
    private static int focusIndex;
    private static int replyIndex;

    private AdRotationCounter() {
    }

    public static int getFocusIndex() {
        return focusIndex;
    }

    public static void setFocusIndex(int index) {
        focusIndex = index;
    }

    public static int getReplyIndex() {
        return replyIndex;
    }

    public static void setReplyIndex(int index) {
        replyIndex = index;
    }
}
