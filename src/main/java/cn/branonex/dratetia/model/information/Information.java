package cn.branonex.dratetia.model.information;

import java.util.List;

/**
 * One information item: the topic it is (tid), its type (1 a web page at src_url, 2 a topic, 3 a video),
 * its title, and its videos and images.
 */
public class Information {

    private String tid;
    private String type;
    private String title;
    /** The body as HTML, which the older detail page shows. */
    private String content;
    private String src_url;
    private List<String> video;
    private List<String> imgs;
    /** How a list shows the item; a publisher's own list sets 2. */
    private int view_type;

    public String getTid() {
        return tid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSrc_url() {
        return src_url;
    }

    public List<String> getVideo() {
        return video;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }
}
