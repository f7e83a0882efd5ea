/*
 * Exposes the reply's code, message and forum payload through read-only getters; the fields are
 * still public, so they can be set directly.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

import cn.branonex.dratetia.model.forum.ForumModel;

/**
 * 车轮会信息：code 为 1 表示成功
 */
public class ForumInfoResponse {
    public int code;
    public String msg;
    public ForumModel data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ForumModel getData() {
        return data;
    }
}
