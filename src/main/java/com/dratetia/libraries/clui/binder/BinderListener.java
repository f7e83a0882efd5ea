package com.dratetia.libraries.clui.binder;

/**
 * Hears what a binder did with the item it bound (a tap on the bound view).
 */
public interface BinderListener {
    void onBind(Object item);
}
