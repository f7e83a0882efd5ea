package com.dratetia.libraries.clui.binder;

/**
 * A host that binds items for a list and follows a progress between a start and an end value
 * (e.g. how far a header has collapsed).
 */
public interface CommonBinder {
    /**
     * @param progress the progress, from {@link #getStartValue()} to {@link #getEndValue()}
     * @param state    the state of whatever moves
     */
    void onProgressChanged(float progress, int state);

    float getEndValue();

    float getStartValue();

    /**
     * Binds an item; what the bound view does is told to the listener.
     */
    void bind(Object item, BinderListener binderListener);
}
