package com.viewpagerindicator;

import android.view.View;

/**
 * One link between an indicator and a pager, of either ViewPager class (AndroidX or support-v4).
 */
abstract class PagerLink {

    interface Callback {
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    abstract int getCount();

    abstract int getCurrentItem();

    abstract void setCurrentItem(int item);

    abstract Object getAdapter();

    abstract CharSequence getPageTitle(int position);

    abstract View view();

    static PagerLink of(final androidx.viewpager.widget.ViewPager pager, final Callback callback) {
        // The listener is added beside any others the pager has, while the library's indicators
        // set themselves as the pager's only listener with setOnPageChangeListener.
        pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                callback.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                callback.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                callback.onPageScrollStateChanged(state);
            }
        });
        return new PagerLink() {
            int getCount() {
                // A pager with no adapter counts zero pages, where the library's setViewPager
                // throws IllegalStateException for it.
                return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            }

            int getCurrentItem() {
                return pager.getCurrentItem();
            }

            void setCurrentItem(int item) {
                pager.setCurrentItem(item);
            }

            Object getAdapter() {
                return pager.getAdapter();
            }

            CharSequence getPageTitle(int position) {
                return pager.getAdapter() == null ? null : pager.getAdapter().getPageTitle(position);
            }

            View view() {
                return pager;
            }
        };
    }

    static PagerLink of(final android.support.v4.view.ViewPager pager, final Callback callback) {
        pager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                callback.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                callback.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                callback.onPageScrollStateChanged(state);
            }
        });
        return new PagerLink() {
            int getCount() {
                return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            }

            int getCurrentItem() {
                return pager.getCurrentItem();
            }

            void setCurrentItem(int item) {
                pager.setCurrentItem(item);
            }

            Object getAdapter() {
                return pager.getAdapter();
            }

            CharSequence getPageTitle(int position) {
                return pager.getAdapter() == null ? null : pager.getAdapter().getPageTitle(position);
            }

            View view() {
                return pager;
            }
        };
    }
}
