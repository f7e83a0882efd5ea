package com.dratetia.libraries.clinfo.model.base;

import androidx.annotation.Keep;

import java.util.Map;

/** The answer of information/get_bytid: data holds the info's ids (info_tid, ...). */
@Keep
public class InfoResponse extends BaseResponse {
    public Map<String, String> data;
}
