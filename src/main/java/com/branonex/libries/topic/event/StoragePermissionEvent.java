package com.branonex.libries.topic.event;

/** Storage access was granted; the video lists load again. */
public class StoragePermissionEvent {
}
