package com.dratetia.support.clad.model;

/**
 * The answer of a GDT click link: ret 0 with the real destination and the click id.
 */
public class OpenResult {
    public int ret = -1;
    public LinkData data;

    public static class LinkData {
        public String dstlink;
        public String clickid;
    }
}
