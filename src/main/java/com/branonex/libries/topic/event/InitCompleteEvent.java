package com.branonex.libries.topic.event;

/** The video tools are ready; the panel that waits for them hides. */
public class InitCompleteEvent {
}
