package com.branonex.libries.topic.event;

/** The recording is done with; the record screen closes. */
public class FinishEvent {
}
