/*
 * Loads the question tag categories in one request and shows them in a list that has no further
 * pages. The first load and pull-to-refresh both call loadLabels, and a reply with a success code
 * and a non-empty list replaces the list contents. Any other reply, or a failed request, shows the
 * error or empty view.
 */
package cn.branonex.dratetia.ui.question;

import android.os.Bundle;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.question.QuestionLabelModel;
import cn.branonex.dratetia.ui.question.adapter.QuestionLabelAdapter;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionLabel extends ListFragment<QuestionLabelAdapter> {

    /**
     * Created in onPreInit and returned by getAdapter, so the base ListFragment gets it from
     * there.
     */
    private QuestionLabelAdapter adapter8;
    /**
     * Passed to showResult as the item limit, so no cap is set on how many labels appear.
     */
    private static int maxCount = Integer.MAX_VALUE;
    private CommunityApi api;

    private void loadLabels() {

        api = DataFactory.create(CommunityApi.class);
        Call<QuestionLabelModel> call = api.getCategoryTagIndex();
        call.enqueue(new Callback<QuestionLabelModel>() {
            @Override
            public void onResponse(Call<QuestionLabelModel> call, Response<QuestionLabelModel> response) {
                stopRefresh();
                showLoading();
                QuestionLabelModel resultJson = response.body();
                if (getActivity() != null && resultJson != null && resultJson.getCode() == 1 && resultJson.getData() != null && resultJson.getData().getList() != null && !resultJson.getData().getList().isEmpty()) {
                    ItemList itemList = new ItemList();
                    itemList.addAll(resultJson.getData().getList());
                    showResult(itemList, true, maxCount);
                } else {
                    showErrorOrEmpty(true, resultJson != null ? resultJson.getMsg() : null, "暂没有标签数据");
                }
            }

            @Override
            public void onFailure(Call<QuestionLabelModel> call, Throwable t) {
                showErrorOrEmpty(true, null, null);
            }
        });

    }

    @Override
    public void onRefresh() {
        loadLabels();
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        adapter8 = new QuestionLabelAdapter();
    }

    /**
     * Empty because all labels come in one response.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public QuestionLabelAdapter getAdapter() {
        return adapter8;
    }

    @Override
    public void onInitData(Bundle b) {
        loadLabels();
    }
}
