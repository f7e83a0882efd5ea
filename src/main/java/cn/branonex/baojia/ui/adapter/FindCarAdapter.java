package cn.branonex.baojia.ui.adapter;

import cn.branonex.baojia.model.FindCarContentModel;

import java.util.List;

/**
 * The find-a-car filter's adapters; the chip adapter of one condition (FindCarCommonAdapter)
 * reports its selection through the listener here.
 */
public final class FindCarAdapter {

    private FindCarAdapter() {
    }

    /** The chips now selected under one condition key. */
    public interface FindCarSelectListener {
        void onSelectChanged(String key, List<FindCarContentModel> selectedItems);
    }
}
