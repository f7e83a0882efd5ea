/*
 * Plain mutable pair of a string key and a string value; both fields start null.
 */
package com.dratetia.support.clwebview;

public class KeyValue {
    public String key;
    public String value;
}
