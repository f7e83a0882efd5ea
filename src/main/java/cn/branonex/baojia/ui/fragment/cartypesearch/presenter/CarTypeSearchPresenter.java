/*
 * Links the car-type search screen to CarTypeSearchModel. initView shows stored history when there
 * is any and requests hot tags. When the tags arrive it fills the hot-search, tag, image and
 * placeholder views. Searches and clear requests only update the model's stored history.
 */
package cn.branonex.baojia.ui.fragment.cartypesearch.presenter;

import cn.branonex.baojia.model.CarTypeSearchHistoryModel;
import cn.branonex.baojia.model.CarTypeSearchHotTagModel;
import cn.branonex.baojia.ui.fragment.cartypesearch.model.CarTypeSearchContract;
import cn.branonex.baojia.ui.fragment.cartypesearch.model.CarTypeSearchModel;
import cn.branonex.baojia.ui.fragment.searchcartype.view.SearchCarTypeView;
import cn.branonex.baojia.ui.mvp.BasePresenter;
import cn.branonex.baojia.ui.mvp.DataCallback;

import java.util.List;

public class CarTypeSearchPresenter extends BasePresenter<SearchCarTypeView, CarTypeSearchContract> {

    public CarTypeSearchPresenter(SearchCarTypeView view) {
        super(view);
    }

    private void showHistory(List<CarTypeSearchHistoryModel> arrayList) {
        // A null or empty history leaves the history view untouched.
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        getView().setHistoryView(arrayList);
    }

    @Override
    protected void initView() {
        showHistory(getModel().getHistory());
        getModel().loadHotTags(new DataCallback<CarTypeSearchHotTagModel>() {
            @Override
            public void onSuccess(CarTypeSearchHotTagModel carTypeSearchHotTagModel) {
                // A null body from an error reply is ignored, as is a reply that arrives while the
                // view returns no content activity.
                if (carTypeSearchHotTagModel == null || getView().getContentActivity() == null) {
                    return;
                }
                if (carTypeSearchHotTagModel.data != null) {
                    getView().showHotSearch();
                }
                // Both tag setters run even when data is null; only showHotSearch and the
                // placeholder title require data.
                getView().setHotTagView(carTypeSearchHotTagModel.data);
                getView().setHotTagImgView(carTypeSearchHotTagModel.data);
                if (carTypeSearchHotTagModel.data != null) {
                    getView().setTitleKey(carTypeSearchHotTagModel.data.place_holder);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    public void onSearch(String keyword) {
        getModel().addHistory(keyword);
    }

    public void onClearHistory() {
        getModel().clearHistory();
    }

    @Override
    protected CarTypeSearchContract createModel() {
        return new CarTypeSearchModel(this);
    }
}
