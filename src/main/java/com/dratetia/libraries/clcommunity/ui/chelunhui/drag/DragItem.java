/*
 * Holds one grid cell's view and its data, plus two coordinate sets. Left and top are positions
 * within the table, set when items are built. screenX and screenY are refreshed by the fragment
 * before each hit test, which uses them together with the view's current size.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.view.View;

public class DragItem<T> {
    private View itemView;

    public boolean containsPoint(float x, float y) {
        // The comparisons are strict, so a point exactly on an edge counts as outside.
        return (x > screenX && x < getRight()) && (y > screenY && y < getBottom());
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getOverrideY() {
        return overrideY;
    }

    public int getOverrideX() {
        return overrideX;
    }

    public int getRight() {
        return screenX + itemView.getWidth();
    }

    private T data;
    private boolean pinned;
    private int screenX;
    private int screenY;

    private int left;
    private int top;
    /**
     * -1 means no override, and the table then uses left and top.
     */
    private int overrideY = -1;
    private int overrideX = -1;

    public int getTop() {
        return top;
    }

    public View getView() {
        return itemView;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setView(View view) {
        this.itemView = view;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return screenY + itemView.getHeight();
    }

    /**
     * Empty here; the table calls it with the item's movable flag.
     */
    public void onDragStateChanged(boolean readyForDrag) {
    }

    public void setScreenX(int x) {
        this.screenX = x;
    }

    public void setScreenY(int y) {
        this.screenY = y;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setData(T data) {
        this.data = data;
    }
}
