package cn.branonex.clbussinesscommon.model.order;

/**
 * The user's wallet: the money it holds.
 */
public class WalletInfo {

    private double money;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

}
