package cn.branonex.dratetia.model.message;

/**
 * A question notice in "my Q&A": who it is from (t_uid), its text and time, its type (1 someone asks
 * you, 2 your answer was adopted with gold, 3 answers wait to be adopted, 4 other), the question it
 * is about (tid, topic_content) and whether that question is resolved (1).
 */
public class QuestionMessageModel {

    private String t_uid;
    private String intro;
    private String ctime;
    private String type;
    private String tid;
    private String topic_content;
    private String gold;
    private int resolved;

    public String getT_uid() {
        return t_uid;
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

    public String getTid() {
        return tid;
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
