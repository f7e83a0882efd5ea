/*
 * Contract for a registry from item classes to ItemProviders, where a provider's index serves as
 * the view type and resolves back to it.
 */
package com.dratetia.libraries.clui.multitype;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * 用于注册和管理Providers，按索引返回相应Provider。
 */
public interface ProviderPool {

    void register(@NonNull Class<?> clazz, @NonNull ItemProvider provider);

    <T extends ItemProvider> T getProviderFor(@NonNull Class<?> clazz);

    @NonNull
    ArrayList<ItemProvider> getProviders();

    int indexOfProvider(@NonNull Class<?> clazz);

    ItemProvider getProvider(int location);

}
