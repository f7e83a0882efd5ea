package cn.branonex.dratetia.model;

/**
 * A plain reply: code (1 is success) and msg.
 */
public class BaseResult extends JsonBaseResult {

    public boolean isSuccess() {
        return getCode() == 1;
    }
}
