/*
 * Holds one int, if_continue, which is 0 until set; this class does not limit it to any range.
 */
package cn.branonex.dratetia.model.forum;

public class TakeAnswerModel {
    //是否继续答题
    private int if_continue;

    public int getIf_continue() {
        return if_continue;
    }

    public void setIf_continue(int if_continue) {
        this.if_continue = if_continue;
    }
}
