package cn.branonex.dratetia.model.main;

import com.google.gson.annotations.JsonAdapter;

import cn.branonex.dratetia.model.intercept.InterceptNearStreamModelGosnTypeAdapter;

/**
 * A row of the nearby stream: its type (e.g. "usercard") and the data parsed for that type.
 */
@JsonAdapter(InterceptNearStreamModelGosnTypeAdapter.class)
public class NearStreamModel<T> {

    public String type;
    public T data;

    public NearStreamModel(String type) {
        this.type = type;
    }

    public NearStreamModel(String type, T data) {
        this.type = type;
        this.data = data;
    }
}
