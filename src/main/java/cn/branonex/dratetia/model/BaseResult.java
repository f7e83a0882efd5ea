package cn.branonex.dratetia.model;

import java.util.List;

import retrofit.client.Header;

/**
 * An answer of the account requests (api.ApiClient, account.AccountApi): the envelope's code and
 * msg, the whole body as the server sent it (toString, which screens parse again as the model
 * they need) and the response headers (the session cookie).
 */
public class BaseResult {

    private int code;
    private String msg;
    private transient String body;
    private transient List<Header> header;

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

    public boolean isSuccess() {
        return code == 1;
    }

    public List<Header> getHeader() {
        return header;
    }

    public void setHeader(List<Header> header) {
        this.header = header;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The body as JSON text. */
    @Override
    public String toString() {
        return body;
    }
}
