package com.jinpin_tech;

import android.graphics.Bitmap;
import android.util.Pair;

/**
 * Stands for the plate-recognition SDK (its native library can't be had). initLPScore keeps the
 * model folder; recognition finds no plate (null), so the scanner takes its no-result path.
 */
public final class LPRLib {

    private static String modelDir;

    private LPRLib() {
    }

    public static int initLPScore(String dir) {
        modelDir = dir;
        return 0;
    }

    public static String getModelDir() {
        return modelDir;
    }

    /**
     * Recognises a plate in the part of the bitmap from (left, top) to (right, bottom).
     *
     * @return the plate and its box (top, left, height, width), or null when none was found
     */
    public static Pair<String, int[]> a(Bitmap bitmap, int left, int top, int right, int bottom, String workDir) {
        return null;
    }
}
