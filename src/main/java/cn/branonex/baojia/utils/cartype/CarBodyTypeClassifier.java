/*
 * Maps a body-type description to an integer code by testing fixed substrings in a set order. The
 * first match wins, and -1 means empty input or no match.
 */
package cn.branonex.baojia.utils.cartype;

import android.text.TextUtils;

public class CarBodyTypeClassifier {

    public static int classifyBodyType(String type) {
        // Null and empty text both return -1.
        if (TextUtils.isEmpty(type)) {
            return -1;
        }

        // Order decides overlaps: a text that holds this substring and also SUV returns 1, not 8.
        if (type.contains("微型")) {
            return 1;
        }

        if (type.contains("小型")) {
            return 2;
        }

        if (type.contains("紧凑")) {
            return 3;
        }

        if (type.contains("中大型")) {
            return 4;
        }

        if (type.contains("中型")) {
            return 5;
        }

        if (type.contains("豪华")) {
            return 6;
        }

        if (type.contains("MPV")) {
            return 7;
        }

        if (type.contains("SUV")) {
            return 8;
        }

        if (type.contains("跑车")) {
            return 9;
        }

        if (type.contains("面包")) {
            return 11;
        }

        if (type.contains("皮卡")) {
            return 12;
        }

        return -1;
    }
}
