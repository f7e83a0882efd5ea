package cn.branonex.dratetia.module.cartype.widget;

/** A config group picked in the drawer of the config or compare page: its index among the groups shown. */
public interface CarSelectListener {
    void onSelect(int groupIndex);
}
