package com.branonex.libries.topic.event;

/** The photo or video pick is done; the pick screens close. */
public class PickFinishedEvent {
}
