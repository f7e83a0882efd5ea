/*
 * Searches forums by name and shows the matches. search sends searchForums with forum_name, start
 * 0, limit 20 and search_type, then hands the response to ResultKt.handleSuccess. The lambda given
 * to handleSuccess clears the adapter for a first page, adds any returned forums, and shows a
 * toast if the list ends up empty. getSearchAdapter supplies a ForumListAdapter2 for the results.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.chelunbar.BisForumCreateModel;
import cn.branonex.dratetia.model.chelunbar.JsonCreateModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.forum.adapter.ForumListAdapter2;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.support.cldata.DataFactory;

import lib.common.list.adapter.BaseListAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultView extends BaseSearchResultView{
    private String pos = null;
    /**
     * Sent as search_type with every request.
     */
    private int searchType = 1;

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public BaseListAdapter getSearchAdapter() {
        return new ForumListAdapter2(getContext());
    }

    @Override
    public void search(String keyword, boolean isContinuous) {
        // An empty keyword hides the list, but the request is still sent.
        if(TextUtils.isEmpty(keyword)){
            resultList.setVisibility(GONE);
        }else {
            resultList.setVisibility(VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        int startIndex = 0;
        params.put("forum_name", keyword);
        params.put("start", String.valueOf(startIndex));
        params.put("limit", String.valueOf(20));
        if(!TextUtils.isEmpty(pos))
            params.put("pos", pos);
        params.put("search_type", String.valueOf(searchType));
        DataFactory.create(ForumApi.class).searchForums(params).enqueue(new Callback<JsonCreateModel>() {
            @Override
            public void onResponse(Call<JsonCreateModel> call2, Response<JsonCreateModel> json) {
                ResultKt.handleSuccess(json, result -> {
                    BisForumCreateModel forum = result.getData();
                    // pos stays null, so any result replaces the list.
                    if (pos == null) {
                        // 第一页时先清空列表
                        searchAdapter.clear();
                        searchAdapter.notifyDataSetChanged();
                    }
                    if (forum != null) {
                        List<ForumModel> forums = forum.getForum();
                        if (forums != null && forums.size() != 0) {
                            searchAdapter.addItems(forums);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                    // Checks the adapter rather than this response. An empty first-page result
                    // clears the list and shows the toast.
                    if (searchAdapter.getCount() == 0) {
                        ToastUtils.showShortToast(getContext(), "暂无此车轮会");
                    }
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonCreateModel> call2, Throwable e) {
                // A failed request only shows a toast; the list keeps its current items.
                ToastUtils.showShortToast(getContext(), "网络异常");
            }
        });
    }
}
