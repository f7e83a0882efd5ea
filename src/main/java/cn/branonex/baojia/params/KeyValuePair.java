/*
 * Mutable pair of two strings, key and value, both public fields.
 */
package cn.branonex.baojia.params;

public class KeyValuePair {

    public String key, value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
