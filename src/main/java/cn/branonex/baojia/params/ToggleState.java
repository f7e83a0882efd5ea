/*
 * Single mutable checked flag, false until set.
 */
package cn.branonex.baojia.params;

public class ToggleState {

    public boolean checked;

}
