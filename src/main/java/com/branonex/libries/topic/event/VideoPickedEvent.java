package com.branonex.libries.topic.event;

import com.branonex.libries.topic.widget.video.VideoItem;

/** A local video was picked for the post. */
public class VideoPickedEvent {
    public final VideoItem video;

    public VideoPickedEvent(VideoItem video) {
        this.video = video;
    }
}
