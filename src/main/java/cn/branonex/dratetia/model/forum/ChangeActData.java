package cn.branonex.dratetia.model.forum;

/** The activity that a topic became (activity/create): its id and the topic's. */
public class ChangeActData {

    private int act2_id;
    private int tid;

    public int getAct2_id() {
        return act2_id;
    }

    public int getTid() {
        return tid;
    }
}
