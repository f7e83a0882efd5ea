/*
 * Holds an account's identity, contact and city as plain strings with a getter and setter for
 * each; no method checks or converts a value, so each field reads null until it is set.
 */
package cn.branonex.dratetia.model;

/** The account fields that the token and city answers carry. */
public class User {

    private String uid;
    private String nick;
    private String avatar;
    private String phone;
    /**
     * The city is kept twice, as an id and as a display name, and each setter changes only its own
     * field, so updating one leaves the other as it was.
     */
    private String cityid;
    private String city_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
