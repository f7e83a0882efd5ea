/*
 * Declares an empty abstract base type with no members or behavior.
 */
package cn.branonex.dratetia.ui.main.forum;

public abstract class BaseUiComponent {
}
