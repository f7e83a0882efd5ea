package cn.branonex.dratetia.utils;

/** Joins array items into one text, and finds one among them. */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** The items with commas between: [3, 2] gives "3,2". */
    public static String join(Object[] items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /** The index of the first item equal to value, -1 when none is. */
    public static int indexOf(String[] items, String value) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
