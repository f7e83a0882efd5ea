/*
 * Holds one device video: its id, name, file path, size, length in milliseconds and cover. The
 * empty constructor leaves every field at its default for the setters to fill.
 */
package com.branonex.libries.topic.widget.video;

/** A video on the device: its id, name, file, size, length (ms) and cover. */
public class VideoItem {
    private int id;
    private String name;
    private String path;
    private long size;
    private long duration;
    private String thumbnail;

    public VideoItem() {
    }

    /**
     * id, name and size have no setters, so only this constructor can set them.
     */
    public VideoItem(int id, String name, String path, long size, long duration, String thumbnail) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * getThumb and getThumbnailUrl return the same thumbnail field as getThumbnail.
     */
    public String getThumb() {
        return thumbnail;
    }

    public String getThumbnailUrl() {
        return thumbnail;
    }
}
