package com.dratetia.support.ad.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.viewpagerindicator.c;

/**
 * The endless pages of a banner slot over an AdAdapter: with more than one ad the pager has many
 * pages and page p shows ad p % count, starting in the middle so both directions scroll; with one
 * ad there is one page. The indicator reads the real count through c.
 */
public class AdBannerViewPagerAdapter extends PagerAdapter implements c {
    private static final int LOOP_PAGES = 10_000;

    private AdAdapter adAdapter;

    public AdBannerViewPagerAdapter(AdAdapter adAdapter) {
        this.adAdapter = adAdapter;
    }

    public void setAdAdapter(AdAdapter adAdapter) {
        this.adAdapter = adAdapter;
        notifyDataSetChanged();
    }

    /** The number of ads. */
    public int getPageCount() {
        return adAdapter == null ? 0 : adAdapter.count();
    }

    @Override
    public int getCount() {
        int count = getPageCount();
        return count > 1 ? LOOP_PAGES : count;
    }

    public int getRealPosition(int position) {
        int count = getPageCount();
        return count == 0 ? 0 : position % count;
    }

    /** The first page shown: the middle page that shows the first ad. */
    public int getStartPosition() {
        int count = getPageCount();
        if (count <= 1) {
            return 0;
        }
        int middle = LOOP_PAGES / 2;
        return middle - middle % count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int real = getRealPosition(position);
        View view = adAdapter.createView(container, adAdapter.layoutFor(real));
        adAdapter.bindView(view, real);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int a() {
        return getPageCount();
    }

    @Override
    public int a(int index) {
        return 0;
    }
}
