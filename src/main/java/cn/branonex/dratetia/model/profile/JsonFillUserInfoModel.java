package cn.branonex.dratetia.model.profile;

/**
 * The answer to a registration that completed the user's info: the new session's token
 * (data.ac_token) and whether the account may be used.
 */
public class JsonFillUserInfoModel {

    public int code;
    public String msg;
    private int is_available;
    private JsonTokenInfo.Data data;

    public int getIs_available() {
        return is_available;
    }

    public void setIs_available(int is_available) {
        this.is_available = is_available;
    }

    public JsonTokenInfo.Data getData() {
        return data;
    }

    public void setData(JsonTokenInfo.Data data) {
        this.data = data;
    }
}
