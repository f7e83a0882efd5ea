/*
 * Mutable holder for a single int index, set through the constructor.
 */
package cn.branonex.baojia.params;

public class IndexHolder {

    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }

}
