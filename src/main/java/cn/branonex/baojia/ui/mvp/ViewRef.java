/*
 * Holds one target object given at construction.
 */
package cn.branonex.baojia.ui.mvp;

public class ViewRef<P> {
    private P target;

    public ViewRef(P target) {
        this.target = target;
    }
}
