/*
 * Declares a no-argument callback, onAction, for listeners that react to a forum action.
 */
package cn.branonex.dratetia.ui.chelunhui;

public interface ForumActionListener {
    void onAction();
}
