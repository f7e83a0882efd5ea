package com.iflytek.cloud;

/**
 * Stands for the iFlytek speech SDK's recognition result (the SDK can't be had): the JSON text of
 * one result segment.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
