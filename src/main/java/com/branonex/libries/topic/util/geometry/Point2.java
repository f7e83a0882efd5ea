/*
 * Mutable pair of int coordinates; the no-arg constructor leaves both at zero.
 */
package com.branonex.libries.topic.util.geometry;

public class Point2 {

    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point2() {
    }
}
