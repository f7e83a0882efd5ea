package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Provider负责将registerItem展示在recyclerView中。
 * <p>
 * 通过{@link MultiTypeAdapter#register(Class, ItemProvider)}注册的{@link ItemProvider}，
 * 每一个{@link ItemProvider}对应一种ItemView。
 */

public abstract class ItemProvider<C, V extends RecyclerView.ViewHolder> {

    /**
     * Set by MultiTypeAdapter.register; null until the provider is registered.
     */
    protected MultiTypeAdapter adapter;

    /**
     * Subclasses override this or onCreateViewHolder (the name some providers use).
     */
    @NonNull
    protected V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return onCreateViewHolder(inflater, parent);
    }

    protected V onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " overrides neither createViewHolder nor onCreateViewHolder");
    }

    /**
     * Subclasses override this or onBindViewHolder (the name some providers use).
     */
    protected void bindViewHolder(@NonNull V holder, @NonNull C item) {
        onBindViewHolder(holder, item);
    }

    protected void onBindViewHolder(@NonNull V holder, @NonNull C item) {
        bindData(holder, item);
    }

    /** The third name of the bind step, which some providers override. */
    protected void bindData(@NonNull V holder, @NonNull C item) {
        convert(holder, item);
    }

    /** The fourth name of the bind step. */
    protected void convert(@NonNull V holder, @NonNull C item) {
        bindItem(holder, item);
    }

    /** The fifth name of the bind step. */
    protected void bindItem(@NonNull V holder, @NonNull C item) {
    }

    /**
     * Called instead of the two-argument bind when payloads are present. The default does nothing,
     * so partial updates change nothing unless overridden.
     */
    protected void bindViewHolder(@NonNull V holder, @NonNull C item, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, item, payloads);
    }

    /** The second name of the partial bind. */
    protected void onBindViewHolder(@NonNull V holder, @NonNull C item, @NonNull List<Object> payloads) {
        bindPayloads(holder, item, payloads);
    }

    /** The third name of the partial bind. */
    protected void bindPayloads(@NonNull V holder, @NonNull C item, @NonNull List<Object> payloads) {
        bindItemPayload(holder, item, payloads);
    }

    /** The fourth name of the partial bind. */
    protected void bindItemPayload(@NonNull V holder, @NonNull C item, @NonNull List<Object> payloads) {
    }

    /** The adapter this provider is registered with. */
    protected MultiTypeAdapter getMultiTypeAdapter() {
        return adapter;
    }

    protected void onViewRecycled(@NonNull V holder) {

    }

    public void onViewAttached(@NonNull V holder) {

    }

    public void onViewDetached(@NonNull V holder) {

    }

    /**
     * False tells RecyclerView not to reuse a view whose recycling failed.
     */
    public boolean onFailedToRecycle(@NonNull V holder) {
        return false;
    }
}
