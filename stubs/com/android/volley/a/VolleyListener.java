package com.android.volley.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.u;

/**
 * The Volley extension's callback: Volley's listener and error listener in one. {@code a(response)}
 * gets the parsed answer; an error goes to {@code a(VolleyError)}, which hands on to the
 * {@code a(u)} form.
 */
public abstract class VolleyListener<T> implements Response.Listener<T>, Response.ErrorListener {

    public abstract void a(T response);

    public void a(VolleyError error) {
        a(error instanceof u ? (u) error : new u(error));
    }

    public void a(u error) {
    }

    @Override
    public void onResponse(T response) {
        a(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        a(error);
    }
}
