package cn.branonex.dratetia.model.question;

/**
 * The ad row the question list puts among its topics; id names the ad slot it shows.
 */
public class ForumTopicAdModel {

    private String id;

    public String getId() {
        return id;
    }
}
