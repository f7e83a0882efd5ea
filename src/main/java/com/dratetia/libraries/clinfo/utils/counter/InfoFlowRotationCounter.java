package com.dratetia.libraries.clinfo.utils.counter;

/** Which ad of the rotations the feeds show next (flow ads, picture ads, promos), for this run. */
public final class InfoFlowRotationCounter {
    private static int index;
    private static int pictureIndex;
    private static int promoIndex;

    private InfoFlowRotationCounter() {
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int value) {
        index = value;
    }

    public static int pictureIndex() {
        return pictureIndex;
    }

    public static void setPictureIndex(int value) {
        pictureIndex = value;
    }

    public static int promoIndex() {
        return promoIndex;
    }

    public static void setPromoIndex(int value) {
        promoIndex = value;
    }
}
