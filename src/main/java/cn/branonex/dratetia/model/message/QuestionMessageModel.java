package cn.branonex.dratetia.model.message;

/**
 * One notice of the new-car Q&A ("my answers"): who (t_uid) did what (type 1 asks for help,
 * 2 gave a reward of gold, 3 awaits adopting an answer, 4 other), on which question (tid, its
 * content and whether it is resolved), with a line of text and the time.
 */
public class QuestionMessageModel {

    private String t_uid;
    private String tid;
    private String intro;
    private String ctime;
    private String type;
    private String topic_content;
    private String gold;
    private int resolved;

    public String getT_uid() {
        return t_uid;
    }

    public String getTid() {
        return tid;
    }

    public String getIntro() {
        return intro;
    }

    public String getCtime() {
        return ctime;
    }

    public String getType() {
        return type;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public String getGold() {
        return gold;
    }

    public int getResolved() {
        return resolved;
    }
}
