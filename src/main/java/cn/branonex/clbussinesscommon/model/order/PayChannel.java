package cn.branonex.clbussinesscommon.model.order;

import java.util.List;

/**
 * The pay channels an order type may use (Order/GetPayChannel), as channel codes ("wallet",
 * "alipay", "weixin" ...) in the order they are offered.
 */
public class PayChannel {

    private List<String> channels;

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }
}
