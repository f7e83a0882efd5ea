package cn.branonex.dratetia.model.carcard;

/**
 * Whether the car card's owner may still fill in the card ("can" is 1 when so).
 */
public class CarcardFillInfo {

    private int can;

    public int getCan() {
        return can;
    }

    public void setCan(int can) {
        this.can = can;
    }
}
