package cn.branonex.dratetia.model.emoji;

/**
 * One downloadable emoji pack of the face list (imface/face_list): its id, title, description,
 * cover picture and the address of its zip (packet_url, which changes with each new version).
 * downloadStatus is the list row's state, set on the phone: 100 not downloaded, 101 downloading,
 * 102 installed, 103 installed but outdated.
 */
public class EmojiModel {

    private String id;
    private String title;
    private String description;
    private String pic;
    private String packet_url;
    private transient int downloadStatus;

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
