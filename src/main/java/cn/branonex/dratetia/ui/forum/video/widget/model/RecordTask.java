package cn.branonex.dratetia.ui.forum.video.widget.model;

/**
 * A video of the device's gallery picked for a post (it is transcoded before upload): its media
 * id, title, file path, size in bytes, duration in ms and content URI, which also serves as the
 * thumbnail's address.
 */
public class RecordTask {

    private final long id;
    private final String name;
    private final String path;
    private final long size;
    private final long duration;
    private final String uri;

    public RecordTask(long id, String name, String path, long size, long duration, String uri) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.uri = uri;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public String getThumbUrl() {
        return uri;
    }
}
