/*
 * Keeps car-type search history in preferences through CarTypeHistoryPrefs and fetches hot search
 * tags from BaojiaService for the presenter. getHistory reloads the in-memory list from
 * preferences. addHistory edits the last loaded list, or a new empty one if none exists, and saves
 * the whole list back. Hot tags come through a Retrofit callback that hands over the body on a
 * response and error code -1 on failure.
 */
package cn.branonex.baojia.ui.fragment.cartypesearch.model;

import android.text.TextUtils;

import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarTypeSearchHistoryModel;
import cn.branonex.baojia.model.CarTypeSearchHotTagModel;
import cn.branonex.baojia.ui.fragment.cartypesearch.presenter.CarTypeSearchPresenter;
import cn.branonex.baojia.ui.mvp.DataCallback;
import cn.branonex.baojia.ui.mvp.ViewRef;
import cn.branonex.baojia.utils.city.CarTypeHistoryPrefs;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CarTypeSearchModel extends ViewRef<CarTypeSearchPresenter> implements CarTypeSearchContract {

    private List<CarTypeSearchHistoryModel> historyList;
    private BaojiaService api = DataFactory.create(BaojiaService.class);

    public CarTypeSearchModel(CarTypeSearchPresenter presenter) {
        super(presenter);
    }

    /**
     * 添加历史搜索记录
     *
     * @param keyword 搜索关键词
     */
    @Override
    public void addHistory(String keyword) {

        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // Scans backward so each removal does not shift the indexes still to visit. Every entry
        // with the same title is dropped, so a repeated keyword moves to the end.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            CarTypeSearchHistoryModel model = historyList.get(i);
            if (keyword.equals(model.title)) {
                historyList.remove(i);
            }
        }

        // Caps the list at 20: with 20 entries the oldest, at index 0, is removed before the new
        // one is added, so the newest entries sit last.
        if (historyList.size() >= 20) {
            historyList.remove(0);
        }

        CarTypeSearchHistoryModel history = new CarTypeSearchHistoryModel(keyword, null, currentTime());
        historyList.add(history);

        CarTypeHistoryPrefs.saveHistory(historyList);
    }

    @Override
    public void clearHistory() {
        // historyList must already be set by getHistory or addHistory before this is called.
        historyList.clear();
        CarTypeHistoryPrefs.clearHistory();
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 获取历史搜索记录
     *
     * @return 历史搜索记录列表
     */
    @Override
    public List<CarTypeSearchHistoryModel> getHistory() {
        historyList = CarTypeHistoryPrefs.getHistory();
        return historyList;
    }


    /**
     * 加载热门搜索标签
     *
     * @param callback 回调函数
     */
    @Override
    public void loadHotTags(final DataCallback<CarTypeSearchHotTagModel> callback) {

        // Retrofit calls onResponse for any HTTP reply, including error statuses whose body() is
        // null, and calls onFailure for network or conversion errors.
        api.getSearchHotTags().enqueue(new Callback<CarTypeSearchHotTagModel>() {
            @Override
            public void onResponse(Call<CarTypeSearchHotTagModel> call, Response<CarTypeSearchHotTagModel> response) {

                // Whatever response.body() yields is passed on unchecked; the presenter handles null.
                CarTypeSearchHotTagModel model = response.body();

                callback.onSuccess(model);
            }

            @Override
            public void onFailure(Call<CarTypeSearchHotTagModel> call, Throwable t) {

                // The Throwable is not passed on; callers see only code -1 and a null message.
                callback.onError(-1, null);

            }
        });
    }
}
