package cn.branonex.dratetia.model.question;

/**
 * A notice line of the Q&A home (its text and the link it opens).
 */
public class QuestionNoticeModel {

    private String content;
    private String link;

    public String getContent() {
        return content;
    }

    /** The notice's text, as the Q&A lists check it before showing the notice. */
    public String getText() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
