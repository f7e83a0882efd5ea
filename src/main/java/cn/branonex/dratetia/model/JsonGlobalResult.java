package cn.branonex.dratetia.model;

/**
 * The envelope with its data: {@code {"code": 1, "msg": "", "data": ...}}.
 */
public class JsonGlobalResult<T> extends JsonBaseResult {
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
