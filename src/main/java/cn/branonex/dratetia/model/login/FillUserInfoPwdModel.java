/*
 * Holds the three sign-up values, set one at a time through the setters. Serializable lets the
 * filled object move as one value, such as a bundle extra.
 */
package cn.branonex.dratetia.model.login;

import java.io.Serializable;

/** What a phone registration collects: the phone (username), password and SMS code. */
public class FillUserInfoPwdModel implements Serializable {

    private String username;
    private String password;
    private String captcha;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
