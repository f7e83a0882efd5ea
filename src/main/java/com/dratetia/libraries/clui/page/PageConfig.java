/*
 * Names the page class that PageActivity instantiates when its intent specifies none.
 */
package com.dratetia.libraries.clui.page;

/**
 * 页面配置
 */
public class PageConfig {

    public static final Class<? extends Page> DEFAULT_PAGE = EmptyPage.class;
}
