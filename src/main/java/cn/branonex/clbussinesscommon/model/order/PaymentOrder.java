/*
 * Payment details mapped by Gson: ac_token and enabled_unpaid use explicit keys, while
 * orderDetailUrl, payInfo and payMoney map to JSON keys of the same names. The amount is kept as a
 * string, and the nested PayInfo carries the offered channel list and a serial number.
 */
package cn.branonex.clbussinesscommon.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentOrder {
    @SerializedName("ac_token")
    private String acToken;
    @SerializedName("enabled_unpaid")
    private int enabledUnpaid;
    private String orderDetailUrl;
    private PayInfo payInfo;
    /**
     * Amount to pay as text, unparsed here.
     */
    private String payMoney;

    public String getAcToken() {
        return acToken;
    }

    public int getEnabledUnpaid() {
        return enabledUnpaid;
    }

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setAcToken(String acToken) {
        this.acToken = acToken;
    }

    public void setEnabledUnpaid(int enabledUnpaid) {
        this.enabledUnpaid = enabledUnpaid;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * Nested block with the channel names and serial_number; channels stays null if the JSON omits
     * it.
     */
    public static class PayInfo {
        private List<String> channels;
        @SerializedName("serial_number")
        private String serialNumber;

        public List<String> getChannels() {
            return channels;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setChannels(List<String> channels) {
            this.channels = channels;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }
}
