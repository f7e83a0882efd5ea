/*
 * Immutable name and value pair that Params.toPairs produces and UrlEncoder.encodePairs writes as
 * name=value; a null value makes the encoder write the name alone.
 */
package cn.branonex.dratetia.extra.net;

public class NameValue {

    private String name;
    private String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return this.value;
    }

}
