package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * The envelope of the quote servers' answers with data, read through the field.
 */
public class JsonBjGlobalResult<T> extends JsonBaseResult {
    public T data;

    public T getData() {
        return data;
    }
}
