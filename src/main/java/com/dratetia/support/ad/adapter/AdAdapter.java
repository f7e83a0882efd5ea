package com.dratetia.support.ad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.dratetia.support.ad.data.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of a multi-ad slot (banner, text links) and the views that show them: the slot asks for
 * the view of a position and binds an ad into it. setAds replaces the list, appendAds adds ads that
 * are new, updateAds replaces matching ads and adds the rest; listeners hear each change.
 */
public abstract class AdAdapter {
    protected final List<AdData> ads = new ArrayList<>();
    private final List<AdAdapterListener> listeners = new ArrayList<>();

    public int count() {
        return ads.size();
    }

    public int adCount() {
        return count();
    }

    public AdData getAd(int position) {
        return position >= 0 && position < ads.size() ? ads.get(position) : null;
    }

    public void setAds(List<? extends AdData> list) {
        ads.clear();
        ads.addAll(list);
        notifyChanged(false);
    }

    public void appendAds(List<? extends AdData> list) {
        boolean added = false;
        for (AdData ad : list) {
            if (indexOf(ad.getId()) < 0) {
                ads.add(ad);
                added = true;
            }
        }
        if (added) {
            notifyChanged(true);
        }
    }

    public void updateAds(List<? extends AdData> list) {
        for (AdData ad : list) {
            int index = indexOf(ad.getId());
            if (index >= 0) {
                ads.set(index, ad);
            } else {
                ads.add(ad);
            }
        }
        ads.retainAll(list);
        notifyChanged(false);
    }

    private int indexOf(String id) {
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public void addListener(AdAdapterListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdAdapterListener listener) {
        listeners.remove(listener);
    }

    public void registerListener(AdAdapterListener listener) {
        addListener(listener);
    }

    public void unregisterListener(AdAdapterListener listener) {
        removeListener(listener);
    }

    protected void notifyChanged(boolean appended) {
        for (AdAdapterListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(appended);
            listener.onDataChanged(appended);
        }
    }

    /** The layout of the view at a position. */
    @LayoutRes
    public abstract int layoutFor(int position);

    public View createView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /** Shows the ad of the position in the view. */
    public abstract void bindView(View view, int position);

    /** Shows the first ad in the view shown now. */
    public void bindCurrentView(View view) {
        if (view != null && count() > 0) {
            bindView(view, 0);
        }
    }
}
