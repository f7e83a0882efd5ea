/*
 * Flags that data items can inherit; the table maps fixed to pinned and passes movable on.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

public class DragItemConfig {
    private boolean movable;
    private boolean fixed;

    public DragItemConfig() {
    }

    public boolean isMovable() {
        return movable;
    }

    public boolean isFixed() {
        return fixed;
    }
}
