package cn.branonex.dratetia.ui.discovery.nearby.widget;

/**
 * {@link ListScrollListener} for a list with sticky section headers, whose own scroll events
 * carry the wrapped list's positions.
 */
class StickyScrollListener extends ListScrollListener {

    StickyScrollListener(YFootView footView) {
        super(footView);
    }
}
