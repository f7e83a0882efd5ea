package cn.branonex.dratetia.model.profile;

/**
 * When the user applied for the VIP identity.
 */
public class ApplyModel {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
