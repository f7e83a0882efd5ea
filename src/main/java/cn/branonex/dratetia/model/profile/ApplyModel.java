package cn.branonex.dratetia.model.profile;

/**
 * When the user applied for the VIP identity.
 */
public class ApplyModel {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
