package cn.branonex.dratetia.module.cartype.ui.search.adapter;

/** The screen behind a list of found cars: a tapped car opens its page. */
public interface CarSearchListener {

    void onFilterCleared(String filterKey);

    void openCarPage(String carId, String carName);
}
