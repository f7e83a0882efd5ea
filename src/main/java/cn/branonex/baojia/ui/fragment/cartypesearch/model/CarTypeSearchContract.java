/*
 * Declares the data side of car-type search: a keyword history that can be added to, cleared and
 * read, and hot tags fetched asynchronously through a callback.
 */
package cn.branonex.baojia.ui.fragment.cartypesearch.model;

import cn.branonex.baojia.model.CarTypeSearchHistoryModel;
import cn.branonex.baojia.model.CarTypeSearchHotTagModel;
import cn.branonex.baojia.ui.mvp.DataCallback;

import java.util.List;

public interface CarTypeSearchContract {

    void addHistory(String keyword);

    void clearHistory();

    List<CarTypeSearchHistoryModel> getHistory();

    void loadHotTags(DataCallback<CarTypeSearchHotTagModel> dataCallback);

}
