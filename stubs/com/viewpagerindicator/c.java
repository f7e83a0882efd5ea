package com.viewpagerindicator;

/**
 * The infinite pager adapter of ViewPagerIndicator's InfiniteIconPageIndicator (obfuscated name):
 * a() is the real number of pages (the pager's count may be far larger), a(index) the icon of a
 * page.
 */
public interface c {

    int a();

    int a(int index);
}
