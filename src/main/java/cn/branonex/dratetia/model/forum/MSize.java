package cn.branonex.dratetia.model.forum;

/**
 * A picture's width and height in pixels (0 while unknown).
 */
public class MSize {

    public int width;
    public int height;

    public MSize() {
    }

    public MSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }
}
