/*
 * Holds three independent int values, hand, hug and kiss, with plain accessors. Each value is 0
 * until it is set.
 */
package cn.branonex.dratetia.model.forum;

public class CommuniateActionModel {

    private int hand;
    private int hug;
    private int kiss;

    public int getHand() {
        return hand;
    }

    public int getHug() {
        return hug;
    }

    public int getKiss() {
        return kiss;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    public void setHug(int hug) {
        this.hug = hug;
    }

    public void setKiss(int kiss) {
        this.kiss = kiss;
    }
}
