package com.branonex.libries.topic.exception;

/** The video could not be made smaller for upload. */
public class TranscodeException extends Exception {
    public TranscodeException(String message) {
        super(message);
    }
}
