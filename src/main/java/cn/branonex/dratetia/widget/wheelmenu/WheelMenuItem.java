package cn.branonex.dratetia.widget.wheelmenu;

import android.graphics.Bitmap;

/**
 * One item on the wheel menu: its id, where it sits (x, y and the angle in degrees), its name and
 * its two icons (normal and selected).
 */
public class WheelMenuItem {

    private final int id;
    private final float x;
    private final float y;
    private final float angle;
    private final String name;
    private final Bitmap bitmap;
    private final Bitmap selectedBitmap;
    private boolean selected;

    public WheelMenuItem(int id, float x, float y, float angle, String name, Bitmap bitmap, Bitmap selectedBitmap) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.name = name;
        this.bitmap = bitmap;
        this.selectedBitmap = selectedBitmap;
    }

    public int getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getAngle() {
        return angle;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getSelectedBitmap() {
        return selectedBitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
