/*
 * Shows a user ranking for the type read from the "mType" argument in a list without paging.
 * onInitData turns off load-more, creates the API client and runs the first request; refresh
 * repeats only the request. A successful reply hands its user info to the host activity when it
 * implements UserInfoListener, then shows the ranked list. Any other reply, or a failed request,
 * shows the error or empty view.
 */
package cn.branonex.dratetia.ui.question;

import android.os.Bundle;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.question.QuestionRankModel;
import cn.branonex.dratetia.ui.question.adapter.QuestionRankAdapter;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * user rank for question
 */
public class FragmentQuestionRank extends ListFragment<QuestionRankAdapter> {
    private int type;
    private QuestionRankAdapter adapter9;
    private ItemList rankItems;
    private CommunityApi api;
    /**
     * Passed to showResult as the item limit, so the whole ranking list is shown.
     */
    private int limit = Integer.MAX_VALUE;
    /**
     * Set only if the host activity implements UserInfoListener; otherwise user info from the
     * reply is dropped.
     */
    private UserInfoListener listener;

    /**
     * Must run before loadRank, which uses api without a null check; onRefresh depends on
     * onInitData having called this first.
     */
    private void initApi() {
        setHasLoadMore(false);
        api = DataFactory.create(CommunityApi.class);
    }

    private void loadRank() {
        api.getQuestionRank(type).enqueue(new Callback<QuestionRankModel>() {
            @Override
            public void onResponse(Call<QuestionRankModel> call, Response<QuestionRankModel> response) {
                stopRefresh();
                QuestionRankModel resultJson = response.body();
                if (getActivity() != null && resultJson != null && resultJson.getCode() == 1 && resultJson.getData() != null && resultJson.getData().getList() != null && !resultJson.getData().getList().isEmpty()) {
                    rankItems = new ItemList();
                    rankItems.addAll(resultJson.getData().getList());
                    // Called before showResult, so the host gets the user info before the list is
                    // shown.
                    if (listener != null)
                        listener.onUserInfoLoaded(resultJson.getData().getUser());
                    showResult(rankItems, true, limit);
                    showLoading();
                } else {
                    showErrorOrEmpty(true, resultJson != null ? resultJson.getMsg() : null, "暂无数据");
                }
            }

            @Override
            public void onFailure(Call<QuestionRankModel> call, Throwable t) {
                showErrorOrEmpty(true, null, null);
            }
        });

    }

    @Override
    public void onRefresh() {
        loadRank();
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        if (getArguments() != null) {
            type = getArguments().getInt("mType");
        }

        if (getActivity() instanceof UserInfoListener) {
            listener = (UserInfoListener) getActivity();
        }
        adapter9 = new QuestionRankAdapter();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public QuestionRankAdapter getAdapter() {
        return adapter9;
    }

    public static FragmentQuestionRank newInstance(int type) {
        Bundle b = new Bundle();
        b.putInt("mType", type);
        FragmentQuestionRank fragment = new FragmentQuestionRank();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onInitData(Bundle b) {
        initApi();
        loadRank();
    }

    /**
     * Implemented by a host activity that wants the user info sent with the ranking.
     */
    public interface UserInfoListener {
        public void onUserInfoLoaded(UserInfo userInfo);
    }
}
