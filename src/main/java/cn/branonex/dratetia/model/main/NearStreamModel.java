package cn.branonex.dratetia.model.main;

/**
 * A row of the nearby stream: its type (e.g. "usercard") and the data parsed for that type.
 */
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
