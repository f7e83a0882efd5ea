package cn.branonex.dratetia.model;

import java.io.Serializable;

/**
 * The envelope of every answer of the app's servers: {@code code} (1 is success for most
 * endpoints) and {@code msg}; the answers with data extend it.
 */
public class JsonBaseResult implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
