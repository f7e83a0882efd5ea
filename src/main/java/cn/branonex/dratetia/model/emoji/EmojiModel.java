package cn.branonex.dratetia.model.emoji;

/**
 * An emoji pack of the download list: id, title, description, cover (pic) and the pack's archive
 * (packet_url), with its download status on this device (100 none, 101 downloading, 102 downloaded,
 * 103 update). The public fields are one emoji of a pack as the chat sends it.
 */
public class EmojiModel {

    private String id;
    private String title;
    private String description;
    private String pic;
    private String packet_url;
    private int downloadStatus;

    public String packageId;
    public String name;
    public String filePath;
    public String thumbUrl;
    public String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }

    public String getPacket_url() {
        return packet_url;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
