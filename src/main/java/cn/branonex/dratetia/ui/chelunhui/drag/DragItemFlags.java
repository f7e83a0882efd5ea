/*
 * Mutable pair of boolean flags for a drag item. Both start false and are exposed through plain
 * getters and setters.
 */
package cn.branonex.dratetia.ui.chelunhui.drag;

public class DragItemFlags {
    private boolean isBisNeed;
    private boolean isIgnored;
    
    public boolean isBisNeed() {
        return isBisNeed;
    }
    public boolean isIgnored() {
        return isIgnored;
    }
    public void setBisNeed(boolean isBisNeed) {
        this.isBisNeed = isBisNeed;
    }
    public void setIgnored(boolean isIgnored) {
        this.isIgnored = isIgnored;
    }
}
