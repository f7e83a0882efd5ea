/*
 * The generic form of the reply; data gets type T only when Gson is given the full parameterized
 * type, and setData replaces it.
 */
package com.dratetia.libraries.clcommunity.model.response;

/**
 * 接口返回：code 为 1 表示成功，msg 为提示，data 为数据
 */
public class ApiResponse2<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
