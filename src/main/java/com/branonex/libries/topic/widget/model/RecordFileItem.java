package com.branonex.libries.topic.widget.model;

/** A recorded video file in the record history. */
public class RecordFileItem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
