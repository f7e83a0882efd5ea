package cn.branonex.baojia.params;

public class Selection {

    private int position = -1;

    // the flag is accepted but not kept
    public Selection(boolean needRequest, int position) {
        this.position = position;
    }

    /**
     * Leaves position at -1, which getPosition then returns.
     */
    public Selection(boolean needRequest) {
    }

    public int getPosition() {
        return position;
    }

}
