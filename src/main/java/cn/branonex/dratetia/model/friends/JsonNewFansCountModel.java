package cn.branonex.dratetia.model.friends;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * How many new fans the user has.
 */
public class JsonNewFansCountModel extends JsonBaseResult {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

}
