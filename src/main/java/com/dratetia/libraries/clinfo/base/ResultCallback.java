package com.dratetia.libraries.clinfo.base;

/** The outcome of a load: its result, or why it failed (the loaders report it as onResult/onError). */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error);

    default void onResult(T result) {
        onSuccess(result);
    }

    default void onError(Throwable error) {
        onFailure(error);
    }
}
