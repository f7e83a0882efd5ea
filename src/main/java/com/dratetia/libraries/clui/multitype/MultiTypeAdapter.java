/*
 * A RecyclerView adapter that draws each item with the ItemProvider registered for its class,
 * keeping that registry in a ProviderPool (a ListProviderPool by default). For a position, the
 * subclass's getItem gives the item, a null becomes a PlaceholderItem, and onFlattenClass picks
 * its class. That class's provider index becomes the view type. onCreateViewHolder maps the index
 * back to a provider, and binding hands it normalizeItem's result. The constructor registers the
 * placeholder provider, which answers for unregistered types outside debug.
 */
package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem;
import com.dratetia.libraries.clui.multitype.list.provider.PlaceholderProvider;
import com.dratetia.support.clutils.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProviderPool {

    protected LayoutInflater inflater;

    /**
     * The ProviderPool methods of this adapter forward to it.
     */
    protected ProviderPool providerPool;


    /**
     * May return null for a position; callers here then use a PlaceholderItem instead.
     */
    public abstract Object getItem(int position);

    public MultiTypeAdapter() {
        this(new ListProviderPool());
    }

    public MultiTypeAdapter(ProviderPool providerPool) {
        this.providerPool = providerPool;
        this.register(PlaceholderItem.class, new PlaceholderProvider());
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemProvider provider) {
        // Set before storing, so the provider can reach its adapter through getMultiTypeAdapter.
        provider.adapter = this;
        providerPool.register(clazz, provider);
    }

    @NonNull
    public Class getItemClass(@NonNull Object item) {
        return onFlattenClass(item);
    }

    /** The class an item is drawn as (its own by default); the name the adapters override. */
    @NonNull
    public Class onFlattenClass(@NonNull Object item) {
        return item.getClass();
    }

    /** The object handed to the item's provider (the item itself by default). */
    @NonNull
    public Object onFlattenItem(@NonNull Object item) {
        return item;
    }

    /** {@link #register} under the name some adapters call it by. */
    public void a(@NonNull Class<?> clazz, @NonNull ItemProvider provider) {
        register(clazz, provider);
    }

    /** {@link #getItemClass} under the name some adapters call it by. */
    @NonNull
    public Class a(@NonNull Object item) {
        return getItemClass(item);
    }

    /** {@link #indexOfProvider} under the name some adapters call it by. */
    public int a(@NonNull Class<?> clazz) {
        return indexOfProvider(clazz);
    }

    @NonNull
    public Object normalizeItem(@NonNull Object item) {
        // Both PlaceholderItem and any class that falls back to the placeholder land here, so that
        // provider gets a fresh PlaceholderItem rather than the real item.
        if (getProviderFor(getItemClass(item)) instanceof PlaceholderProvider) { // 不带数据的占位 Provider
            return new PlaceholderItem();
        }
        return onFlattenItem(item);
    }

    @NonNull
    @Override
    public ArrayList<ItemProvider> getProviders() {
        return providerPool.getProviders();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the provider's index in the pool, so onCreateViewHolder can fetch the
        // same provider back with getProvider.
        return indexOfProvider(getItemClass(getItemNonNull(position)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemProvider provider = getProviderFor(getItemClass(getItemNonNull(position)));
        provider.bindViewHolder(holder, normalizeItem(getItemNonNull(position)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty payload list for a full rebind, so that case goes to the
        // two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ItemProvider provider = getProviderFor(getItemClass(getItemNonNull(position)));
            provider.bindViewHolder(holder, normalizeItem(getItemNonNull(position)), payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Created once from the first parent's context and reused for all later holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return getProvider(i).createViewHolder(inflater, parent);
    }

    @NonNull
    private Object getItemNonNull(int position) {
        return getItem(position) == null ? new PlaceholderItem() : getItem(position);
    }

    @Override
    public int indexOfProvider(@NonNull Class<?> clazz) throws UnregisteredTypeException {
        int loc = providerPool.indexOfProvider(clazz);
        if (loc >= 0) {
            return loc;
        }
        // When Logger reports debug, an unregistered class fails at once; otherwise it gets the
        // placeholder's index. getProviderFor has no such check and falls back to the pool's
        // lookup.
        if (Logger.isDebug()) {
            throw new UnregisteredTypeException(clazz);
        } else {
            // 如果没注册对应的类型则使用 PlaceholderProvider
            loc = providerPool.indexOfProvider(PlaceholderItem.class);
        }
        return loc;
    }

    @NonNull
    @Override
    public <T extends ItemProvider> T getProviderFor(@NonNull Class<?> clazz) {
        return providerPool.getProviderFor(clazz);
    }

    @NonNull
    @Override
    public ItemProvider getProvider(int location) {
        return providerPool.getProvider(location);
    }


    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // Errors from finding or calling the provider are swallowed, and a failed recycle is then
        // reported as false; the three hooks below swallow errors the same way.
        try {
            return getProvider(holder.getItemViewType()).onFailedToRecycle(holder);
        } catch (Throwable ignore) {

        }
        return false;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        try {
            getProvider(holder.getItemViewType()).onViewAttached(holder);
        } catch (Throwable ignore) {

        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        try {
            getProvider(holder.getItemViewType()).onViewDetached(holder);
        } catch (Throwable ignore) {

        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        try {
            getProvider(holder.getItemViewType()).onViewRecycled(holder);
        } catch (Throwable ignore) {

        }
    }

}
