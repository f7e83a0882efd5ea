package com.viewpagerindicator;

/**
 * ViewPagerIndicator's IconPagerAdapter (the library isn't served as a jar): a pager adapter that
 * gives the icon of each page.
 */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
