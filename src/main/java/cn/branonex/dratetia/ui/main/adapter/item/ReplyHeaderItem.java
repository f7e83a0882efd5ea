package cn.branonex.dratetia.ui.main.adapter.item;

/**
 * Row kind of the header inside a reply list: replies whose pid is "-2" are drawn as this kind
 * rather than as replies. It is never put in a list itself.
 */
public final class ReplyHeaderItem {

    private ReplyHeaderItem() {
    }
}
