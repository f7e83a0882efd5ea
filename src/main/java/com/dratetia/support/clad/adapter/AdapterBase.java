package com.dratetia.support.clad.adapter;

import com.dratetia.support.clad.model.AdSlotNode;

/**
 * The positions of an older ad slot: each position's value is an ad id, a negative one standing
 * for a custom view of the page. createNodes() links the positions into a ring, so the slot can
 * step to the next or previous position without end.
 */
public abstract class AdapterBase {

    public abstract int getCount();

    public abstract String getValue(int position);

    public abstract int getItemViewType(int position);

    protected AdSlotNode[] createNodes() {
        int count = getCount();
        AdSlotNode[] nodes = new AdSlotNode[count];
        for (int i = 0; i < count; i++) {
            String value = getValue(i);
            nodes[i] = new AdSlotNode(i, value, isCustom(value));
        }
        for (int i = 0; i < count; i++) {
            nodes[i].next = nodes[(i + 1) % count];
            nodes[i].pre = nodes[(i - 1 + count) % count];
        }
        return nodes;
    }

    private static boolean isCustom(String value) {
        if (value == null) {
            return true;
        }
        try {
            return Integer.parseInt(value.trim()) < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
