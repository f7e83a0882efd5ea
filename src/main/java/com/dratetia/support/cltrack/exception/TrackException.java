/*
 * Checked exception with a message and cause; wraps attach failures for crash reporting.
 */
package com.dratetia.support.cltrack.exception;

/**
 * Description: 埋点异常
 */
public class TrackException extends Exception {

    public TrackException(String message, Throwable cause) {
        super(message, cause);
    }

}
