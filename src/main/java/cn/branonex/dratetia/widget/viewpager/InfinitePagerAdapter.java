/*
 * Wraps a PagerAdapter and reports Integer.MAX_VALUE pages whenever the wrapped adapter has any.
 * Before instantiate and destroy are passed on, each position is mapped to its remainder modulo
 * the real count. Every other call, including data-set observer registration, goes to the wrapped
 * adapter unchanged.
 */
package cn.branonex.dratetia.widget.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows another adapter's pages over and over: page n is the wrapped adapter's page n modulo its
 * count, so an {@link InfiniteViewPager} can swipe on in either direction.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        // Zero real pages gives a count of zero, so the pager never asks for an item and the
        // modulo below never divides by zero.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 real pages, position 3001 maps to real page 1, since 3000 is a multiple of 3.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same mapping is used, so the wrapped adapter destroys the real page it created for
        // this position.
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches the
        // pager directly.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
