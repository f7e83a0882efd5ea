package cn.branonex.dratetia.model;

import java.util.List;

import retrofit.client.Header;

/**
 * A plain reply: code (1 is success) and msg. For the account requests (api.ApiClient,
 * account.AccountApi) it also holds the whole body as the server sent it (toString, which screens
 * parse again as the model they need) and the response headers (the session cookie).
 */
public class BaseResult extends JsonBaseResult {

    private transient String body;
    private transient List<Header> header;

    public boolean isSuccess() {
        return getCode() == 1;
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
