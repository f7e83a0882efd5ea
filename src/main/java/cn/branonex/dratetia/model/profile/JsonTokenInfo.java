package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.UserInfo;

/**
 * The answer to a login or a registration: the access token of the new session (data.ac_token,
 * also held in token), whether the account may be used (is_available) and the user it belongs to
 * (data.user).
 */
public class JsonTokenInfo {

    public int code;
    public String msg;
    public String token;
    private Data data;
    private int is_available;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
        if (token == null && data != null) {
            token = data.ac_token;
        }
    }

    public UserInfo getUserInfo() {
        return data == null ? null : data.user;
    }

    public int getIs_available() {
        return is_available;
    }

    public void setIs_available(int is_available) {
        this.is_available = is_available;
    }

    public static class Data {
        public String ac_token;
        public String uid;
        public UserInfo user;

        public String getAc_token() {
            return ac_token;
        }

        public void setAc_token(String ac_token) {
            this.ac_token = ac_token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }
    }
}
