/*
 * Keeps item classes and their providers in two parallel lists, so a class and its provider share
 * one index, which the adapter uses as the view type. Lookups try the exact class, then the first
 * registered supertype, then the placeholder.
 */
package com.dratetia.libraries.clui.multitype;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem;

import java.util.ArrayList;

/**
 * ProviderPool 接口的列表实现
 */

public final class ListProviderPool implements ProviderPool {

    private final String tag = ListProviderPool.class.getSimpleName();


    /**
     * Parallel to providers: entry i of each list belongs together, and no entry is ever removed,
     * so indices stay stable.
     */
    private ArrayList<Class<?>> classes;
    private ArrayList<ItemProvider> providers;

    {
        classes = new ArrayList<>();
        providers = new ArrayList<>();
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemProvider provider) {
        if (!classes.contains(clazz)) {
            classes.add(clazz);
            providers.add(provider);
        } else {
            // Registering a class again keeps its old index and only swaps the provider, so
            // existing view types stay valid.
            int i = classes.indexOf(clazz);
            providers.set(i, provider);
            Log.w(tag, "You have registered the " + clazz.getSimpleName() + " type. "
                    + "It will override the original provider.");
        }
    }

    @Override
    public <T extends ItemProvider> T getProviderFor(@NonNull Class<?> clazz) {

        int loc = indexOfProvider(clazz);
        if (loc < 0) {
            loc = indexOfProvider(PlaceholderItem.class);
        }
        T t = (T) getProvider(loc);

        return t;

    }

    @NonNull
    @Override
    public ArrayList<ItemProvider> getProviders() {
        return providers;
    }

    @Override
    public int indexOfProvider(@NonNull Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        // Supertypes are checked in registration order, so the earliest registered matching
        // superclass or interface wins.
        for (int i = 0; i < classes.size(); i++) {
            Class aClass = classes.get(i);
            if (aClass.isAssignableFrom(clazz)) {
                return i;
            }
        }
        return index;
    }

    @Override
    public ItemProvider getProvider(int location) {
        if (location < providers.size()) {
            return providers.get(location);
        }
        return null;
    }

}
