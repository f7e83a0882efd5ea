package com.dratetia.support.ad.model;

/**
 * The ad server's answer with one {@link AdModel}: ret 0 on success.
 */
public class AdResponse {
    public int ret = -1;
    public String msg;
    public AdModel data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public AdModel getData() {
        return data;
    }
}
