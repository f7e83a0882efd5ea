/*
 * Holds the optional eventProps pair shared by the tracking listener wrappers; it is null unless
 * supplied.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;

/**
 * 监听器（事件监听器基类）
 */
public class TrackListenerBase {
    Pair<String, String> eventProps;
}
