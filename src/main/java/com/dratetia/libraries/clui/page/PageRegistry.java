/*
 * Keeps a process-wide list of live pages, guarded by the class lock. register ignores a page that
 * is already listed, so each instance appears at most once, and unregister removes it.
 */
package com.dratetia.libraries.clui.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面注册器
 */
public class PageRegistry {

    private static final List<Page> pages = new ArrayList<>();

    public static synchronized void register(Page page) {
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    public static synchronized void unregister(Page page) {
        pages.remove(page);
    }
}
