/*
 * Checks the lowest bit, so negative odd numbers such as -3 also count as odd.
 */
package cn.branonex.dratetia.ui.forum.util;

public class Parity {
    public static boolean isOdd(int number) {
        return (number & 1) == 1;
    }
}
