package com.dratetia.support.clad.model;

/**
 * One position of an ad slot's rotation: the ad id it shows (a negative id is a custom view of the
 * page instead of an ad), its position, and the positions before and after it (the rotation is a
 * ring).
 */
public class AdSlotNode {
    public int position;
    public String aid;
    public boolean isCustomView;
    public AdSlotNode pre;
    public AdSlotNode next;

    public AdSlotNode(int position, String aid, boolean isCustomView) {
        this.position = position;
        this.aid = aid;
        this.isCustomView = isCustomView;
    }
}
