/*
 * Stores two raw int permission flags and turns each into a boolean, where only the value 1 grants
 * the permission.
 */
package cn.branonex.dratetia.model.carcard;

/**
 * 爱车卡权限
 */

public class CarcardPowerModel {

    private int if_msg_power;
    private int if_view_power;

    public int getIf_msg_power() {
        return if_msg_power;
    }

    public int getIf_view_power() {
        return if_view_power;
    }

    /**
     * 是否有权限查看私有留言
     */
    public boolean isMsgPower() {
        // Any value but 1, such as 0, 2 or -1, reads as false.
        return if_msg_power == 1;
    }

    /**
     * 是否有权限查看当前的爱车卡
     */
    public boolean isViewPower() {
        return if_view_power == 1;
    }

    public void setIf_msg_power(int if_msg_power) {
        this.if_msg_power = if_msg_power;
    }

    public void setIf_view_power(int if_view_power) {
        this.if_view_power = if_view_power;
    }
}
