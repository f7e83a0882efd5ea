package com.branonex.libries.topic.widget.event;

import com.branonex.libries.topic.widget.model.RecordFileItem;
import com.branonex.libries.topic.widget.video.VideoItem;

/**
 * What the composer's and recorder's views tell each other: type says what happened (3005 close
 * the panels, 3007 content changed, 13001 a video picked, 23002 stop the players, ...), with the
 * file, video, path, code, value or action that goes with it.
 */
public class ActionEvent {
    public int type;
    public int action;
    public int code;
    public int value;
    public String path;
    public RecordFileItem file;
    public VideoItem video;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RecordFileItem getFile() {
        return file;
    }

    public void setFile(RecordFileItem file) {
        this.file = file;
    }

    public VideoItem getVideo() {
        return video;
    }

    public void setVideo(VideoItem video) {
        this.video = video;
    }
}
