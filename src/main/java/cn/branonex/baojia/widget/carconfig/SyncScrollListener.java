package cn.branonex.baojia.widget.carconfig;

/**
 * Told the horizontal offset a compare row was scrolled to, so the other rows and the car header
 * follow it. onScroll is the name the rows call, onSyncScroll the one the page answers.
 */
public interface SyncScrollListener {

    void onSyncScroll(int scrollX);

    default void onScroll(int scrollX) {
        onSyncScroll(scrollX);
    }
}
