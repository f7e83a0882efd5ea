package com.dratetia.libraries.clcommunity.utils;

/**
 * 图片的宽高（像素），未知时为 0
 */
public class ImageSize {
    public int width;
    public int height;

    public ImageSize() {
    }

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** No size was read: either side is zero or less. */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    /** Same as {@link #isEmpty()}: the size is unknown. */
    public boolean isUnknown() {
        return isEmpty();
    }

    public boolean isValid() {
        return width > 0 && height > 0;
    }
}
