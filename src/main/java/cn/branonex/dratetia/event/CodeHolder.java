/*
 * Type with no state whose single method, getCode, is declared to return an int.
 */
package cn.branonex.dratetia.event;

public class CodeHolder {

    public int getCode() {
        throw null;
    }

}
