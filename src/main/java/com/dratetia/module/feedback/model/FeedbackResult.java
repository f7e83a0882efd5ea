package com.dratetia.module.feedback.model;

/**
 * The feedback service's answer: code 1 is success, msg says why not, data is the content.
 */
public class FeedbackResult<T> {
    public static final int CODE_SUCCESS = 1;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
