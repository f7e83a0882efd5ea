/*
 * getMsg and getMessage return the same msg. Data is an untyped Object, which Gson fills with
 * maps, lists, strings, numbers or booleans.
 */
package com.dratetia.libraries.clcommunity.model.response;

/**
 * 不带数据类型的接口返回：code 为 1 表示成功，msg 为提示
 */
public class ApiResponse {
    public int code;
    public String msg;
    public Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
