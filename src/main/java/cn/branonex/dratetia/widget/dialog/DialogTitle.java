/*
 * Wraps a single title string that is given at construction.
 */
package cn.branonex.dratetia.widget.dialog;

public class DialogTitle {
    private String title;

    public DialogTitle(String title) {
        this.title = title;
    }
}
