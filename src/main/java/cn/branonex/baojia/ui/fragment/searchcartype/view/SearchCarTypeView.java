/*
 * Contract between the car-type search presenter and its screen: an activity getter plus setters
 * for the hint, history, hot keywords and hot images.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.view;

import android.app.Activity;

import cn.branonex.baojia.model.CarTypeSearchHistoryModel;
import cn.branonex.baojia.model.CarTypeSearchHotTagModel;

import java.util.List;

public interface SearchCarTypeView {
    Activity getContentActivity();

    void setTitleKey(String titleKey);

    void setHistoryView(List<CarTypeSearchHistoryModel> historyKeyList);

    void showHotSearch();

    void setHotTagView(CarTypeSearchHotTagModel.SearchCarTypeModel searchCarTypeModel);
    void setHotTagImgView(CarTypeSearchHotTagModel.SearchCarTypeModel searchCarTypeModel);
}
