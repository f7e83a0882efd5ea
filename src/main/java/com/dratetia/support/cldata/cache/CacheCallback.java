package com.dratetia.support.cldata.cache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for calls whose method has a {@link CacheStrategy}: it may get a stored answer before
 * the network one. Subclasses override {@link #onResponse} / {@link #onFailure}.
 */
public class CacheCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
