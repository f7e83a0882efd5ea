package com.dratetia.clshare.share.model;

/**
 * A share action's state: whether it is on (e.g. already a favourite), the content it acts on and
 * its index (the favourite type).
 */
public class ShareModel {
    private boolean enabled;
    private String content;
    private int index;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
