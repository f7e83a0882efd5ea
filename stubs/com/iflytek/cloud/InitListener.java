package com.iflytek.cloud;

/**
 * Stands for the iFlytek speech SDK's init listener (the SDK can't be had).
 */
public interface InitListener {

    void onInit(int code);
}
