/*
 * Holds a data size and a minimum number. The only constructor sets both, and setters can change
 * them later. This class never compares the two values.
 */
package cn.branonex.dratetia.model.forum;

public class FootHolderModel {
    private int dataSize;
    private int minNum;

    public int getDataSize() {
        return dataSize;
    }

    public int getMinNum() {
        return minNum;
    }

    public FootHolderModel(int dataSize, int minNum) {
        this.dataSize = dataSize;
        this.minNum = minNum;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }
}
