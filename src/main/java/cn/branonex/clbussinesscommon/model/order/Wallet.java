/*
 * Holds a balance and a pay channel; the channel starts as an empty string, so it reads "" rather
 * than null until set.
 */
package cn.branonex.clbussinesscommon.model.order;

public class Wallet {
    private double balance;
    private String payChannel = "";

    public double getBalance() {
        return balance;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
