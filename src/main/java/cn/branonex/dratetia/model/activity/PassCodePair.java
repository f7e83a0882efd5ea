/*
 * Single-string holder for preg; getPreg returns null until setPreg is called.
 */
package cn.branonex.dratetia.model.activity;

/**
 * 车轮会过审码
 */
public class PassCodePair {

    private String preg; // 过审码

    public String getPreg() {
        return preg;
    }

    public void setPreg(String preg) {
        this.preg = preg;
    }
}
