/*
 * Mutable holder for one public string name, set at construction.
 */
package cn.branonex.baojia.params;

public class NameHolder {

    public String name;

    public NameHolder(String name) {
        this.name = name;
    }

}
