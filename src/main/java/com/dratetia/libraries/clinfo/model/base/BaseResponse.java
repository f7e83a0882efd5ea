package com.dratetia.libraries.clinfo.model.base;

import androidx.annotation.Keep;

/** The information endpoints' plain answer: code 1 is success, msg says why not. */
@Keep
public class BaseResponse {
    public int code;
    public String msg;
    public String message;
}
