package cn.branonex.dratetia.ui.forum.video.widget.model;

/**
 * A video already on the device that the composer can post as it is (a recorded or transcoded
 * file): its path.
 */
public class HistoryVideo {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
