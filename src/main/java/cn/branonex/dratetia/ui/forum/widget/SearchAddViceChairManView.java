/*
 * Searches the members of forum fid by nickname and lists those who are neither managers nor vice
 * managers. search shows or hides the result list, builds the paging parameters, and enqueues
 * findMembers through Retrofit. The callback fills searchAdapter, sets the footer and load-more
 * state from the response's list data, and shows an alert or toast for empty results, server
 * errors and failures. setFid must be called first, or the request carries a null fid.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.BisUserListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.support.cldata.DataFactory;

import lib.common.list.adapter.BaseListAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAddViceChairManView extends BaseSearchResultView{
    /**
     * In this code pos keeps null. Every response is therefore treated as a first page: it clears
     * the adapter and may show the full-page alert.
     */
    private String pos = null;
    private String fid;

    public SearchAddViceChairManView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void search(String nick, boolean isContinuous) {
        // An empty nick hides the list, but the request is still sent.
        if(TextUtils.isEmpty(nick)){
            resultList.setVisibility(GONE);
        }else {
            resultList.setVisibility(VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        // Always asks for the first 20 entries from index 0.
        int startIndex = 0;
        params.put("fid", fid);
        params.put("nick", nick);
        params.put("start", String.valueOf(startIndex));
        params.put("limit", String.valueOf(20));
        if(!TextUtils.isEmpty(pos))
            params.put("pos", pos);
        DataFactory.create(ForumApi.class).findMembers(params).enqueue(new Callback<JsonUserListModel>() {
            @Override
            public void onResponse(Call<JsonUserListModel> call2, Response<JsonUserListModel> json) {
                // A missing response body is handled like a failed request.
                if (json.body() == null) {
                    onFailure(call2, new IllegalStateException(String.valueOf(json.code())));
                    return;
                }
                // Code 1 means success. Any other code shows the server's message in a long toast
                // and leaves the list as it is.
                if (json.body().getCode() == 1) {
                    // success
                    BisUserListModel bisMember = json.body().getData();
                    // A null data object is replaced with an empty model so getUser can still be
                    // called.
                    if(bisMember == null) bisMember = new BisUserListModel();
                    List<UserInfo> list = bisMember.getUser();
                    // The old items are cleared before the new list is checked.
                    if(pos == null)searchAdapter.clear();
                    if (list != null && list.size() != 0) {
                        // managers and vice managers are left out
                        List<UserInfo> list1 = new ArrayList<UserInfo>();
                        for(int i = 0; i < list.size(); i++) {
                            // Keeps a user only when neither the vice-manager flag nor the manager
                            // flag equals 1.
                            if (list.get(i).getIs_son_manager() != 1 && list.get(i).getIs_manager() != 1) {
                                list1.add(list.get(i));
                            }
                        }
                        searchAdapter.addItems(list1);
                    }

                    // Paging is decided by getListData, not getUser. With limit 20, 20 or more
                    // items keep load-more on, so 19 ends it.
                    List<UserInfo> infos = json.body().getListData();
                    if (infos == null || infos.size() == 0) {
                        footView.showNoMoreData();
                        resultList.setmEnableDownLoad(false);
                        if(pos == null)alertView.showAlert("不存在此用户", R.drawable.ic_dratetia_face_small);
                    } else if (infos.size() < 20) {
                        footView.showNoMoreData();
                        resultList.setmEnableDownLoad(false);

                    } else {
                        footView.showLoadMore();
                        resultList.setmEnableDownLoad(true);
                    }
                } else {
                    ToastUtils.showLongToast(getContext(), json.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonUserListModel> call2, Throwable e) {
                // Re-enables load-more so the user can retry, and the footer shows the failure
                // state.
                resultList.setmEnableDownLoad(true);
                footView.showLoadFailed();

                if(pos == null)alertView.showAlert("网络异常", R.drawable.ic_error_icon);
            }
        });
    }

    @Override
    public BaseListAdapter getSearchAdapter() {
        return null;
    }

}
