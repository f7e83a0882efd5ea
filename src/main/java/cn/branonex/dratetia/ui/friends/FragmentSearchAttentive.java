/*
 * Keyword search over friends, shown in SearchDialog, that pages through results into
 * FollowListAdapter. onSubmit runs prepareSearch to validate and reset, then loadSearchPage
 * requests a page. Each non-empty page's record ids are joined and sent to loadUserDetails, whose
 * profiles reach the adapter in record order. The footer's more action calls loadSearchPage again
 * with the pageStart taken from the last response. searchCall and uidCall hold the latest requests
 * so a new search can cancel them.
 */
package cn.branonex.dratetia.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.SearchApi;
import cn.branonex.dratetia.api.SearchParams;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.search.JsonSearchFriend;
import cn.branonex.dratetia.model.search.SearchFriendData;
import cn.branonex.dratetia.model.search.SearchFriendModel;
import cn.branonex.dratetia.ui.friends.invite.FollowListAdapter;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSearchAttentive extends Fragment implements SearchDialog.SubmitListener {

    public static FragmentSearchAttentive newInstance(int type) {
        FragmentSearchAttentive fragment = new FragmentSearchAttentive();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read from the arguments in onCreate. Bit 1 decides what onActivityResult does, and the value
     * is also passed to FollowListAdapter.
     */
    private int type;

    private View rootView;

    private String keyword;
    private ListView listView;
    private FollowListAdapter adapter;
    private YFootView footView;
    private Call<JsonSearchFriend> searchCall;
    private Call<JsonGlobalResult<HashMap<String, UserInfo>>> uidCall;
    private PageAlertView alertView;
    private View loadingView;

    /**
     * 0 means the next request is the first page. After each response it takes the start from that
     * response's page info.
     */
    private int pageStart;
    private boolean hasMore;
    /**
     * Filled only from a first-page response and passed to the adapter as its keywords, so later
     * pages keep the first page's words.
     */
    private List<String> splitWords = new ArrayList<String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A type with bit 1 set (e.g. 3) reruns the current keyword from page 0. A type
            // without it (e.g. 2) only passes on a request to finish, returning -1, which is
            // Activity.RESULT_OK.
            if ((type & 1) != 0) {
                if (!prepareSearch(keyword)) return;
                loadSearchPage();
            } else {
                if (data != null && data.getBooleanExtra("extra_need_finish", false)) {
                    Intent i = new Intent();
                    i.putExtra("extra_need_finish", true);
                    getActivity().setResult(-1, i);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dratetia_fragment_search_google, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Every view teardown sets the host's result to RESULT_OK (-1), whether or not a search
        // ran.
        getActivity().setResult(-1);
        super.onDestroyView();
    }

    private void initViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.dratetia_alert);
        loadingView = rootView.findViewById(R.id.progress_bar);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        footView = new YFootView(this.getActivity(), R.drawable.dratetia_bottom_btn_bg);
        footView.setListView(listView);
        // Loads the next page using the pageStart saved from the last response.
        footView.setOnMoreListener(() -> loadSearchPage());
        listView.addFooterView(footView);
        adapter = new FollowListAdapter(getActivity(), type);
        listView.setAdapter(adapter);
    }

    private void loadSearchPage() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(0));
        // Page size is 20 records per request.
        SearchParams.fillSearchParams(params, keyword, pageStart, 20);
        searchCall = DataFactory.create(SearchApi.class)
            .searchFriends(params);
        searchCall.enqueue(new Callback<JsonSearchFriend>() {

            @Override
            public void onResponse(Call<JsonSearchFriend> call, Response<JsonSearchFriend> r) {
                JsonSearchFriend resp = r.body();
                // A null body or a code other than 1 ends paging: the footer is removed and
                // loading is hidden, while the alert view is left as it was.
                if (resp == null || resp.getCode() != 1) {
                    footView.removeFooter();
                    loadingView.setVisibility(View.GONE);
                    return;
                }

                SearchFriendData data = resp.getData();
                List<SearchFriendModel> records = data.getRecords();
                // The "not found" warning appears only for an empty first page. Any other page
                // hides the alert.
                if (pageStart == 0 && (records == null || records.size() == 0)) {
                    alertView.showWarning("未找到此车友", R.drawable.friend_no_search);
                } else {
                    alertView.hide();
                }
                if (pageStart == 0) {
                    splitWords.clear();
                    if (data.getSplitWords() != null) {
                        splitWords.addAll(data.getSplitWords());
                    }
                    adapter.setKeywords(splitWords);
                }
                // Updated even when the page is empty, before the records are checked.
                pageStart = data.getPageInfo().getStart();

                if (records != null && records.size() > 0) {
                    loadUserDetails(records);
                    // hasMore is set from every non-empty page here. It is read in updateListState once
                    // the user details arrive.
                    hasMore = data.getPageInfo().getStart() == 0 || data.getPageInfo().getStart() < r.body().getData().getReturnedRecords();
                } else {
                    footView.removeFooter();
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonSearchFriend> call, Throwable t) {
                // A failure from a call that is no longer the current searchCall changes nothing.
                if (call != searchCall) {
                    return;
                }
                if (adapter.getCount() == 0) {
                    alertView.showWarning("网络不给力", R.drawable.dratetia_network_bad_vertical);
                }
                footView.removeFooter();
                loadingView.setVisibility(View.GONE);
            }

        });
        // The full-screen loading view is shown only for the first page. Later pages show progress
        // through the footer.
        if (pageStart == 0) {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserDetails(List<SearchFriendModel> sfs) {
        // Record ids are joined with commas, e.g. ids 7, 9 and 12 become "7,9,12".
        StringBuilder uidSB = new StringBuilder();
        for (int i = 0; i < sfs.size(); i++) {
            if(i==0){
                uidSB.append(sfs.get(i).getRecordId());
            }else{
                uidSB.append(",");
                uidSB.append(sfs.get(i).getRecordId());
            }

        }
        uidCall = DataFactory.create(UserApi.class)
            .getUsersByUids(uidSB.toString());
        uidCall.enqueue(new Callback<JsonGlobalResult<HashMap<String, UserInfo>>>() {

            @Override
            public void onResponse(Call<JsonGlobalResult<HashMap<String, UserInfo>>> call, Response<JsonGlobalResult<HashMap<String, UserInfo>>> r) {
                ResultKt.handleGlobalSuccess(r, userInfos->{
                    if(userInfos!=null && userInfos.size()>0){
                        // The list keeps the record order and has one entry per record. An id
                        // missing from the response map adds null, since HashMap.get returns null
                        // for an absent key.
                        ArrayList<UserInfo> list=new ArrayList<>(sfs.size());
                        for (int i = 0; i < sfs.size(); i++) {
                            UserInfo userInfo= userInfos.get(String.valueOf(sfs.get(i).getRecordId()));
                            list.add(userInfo);
                        }
                        adapter.setUsers(list);
                    }
                    return null;
                });
                // Runs after every response, whether or not the success handler ran, so the footer
                // and loading view are always updated.
                updateListState();
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<HashMap<String, UserInfo>>> call, Throwable t) {
                // Requests cancelled by prepareSearch return here without touching the views.
                if (call.isCanceled()) {
                    return;
                }
                if (adapter.getCount() == 0) {
                    alertView.showWarning("网络不给力", R.drawable.dratetia_network_bad_vertical);
                }
                updateListState();
            }

            void updateListState() {
                // Uses the hasMore value set by the search response for this page: the footer
                // offers more, or is removed.
                if (hasMore) {
                    footView.showViewMore(false);
                } else {
                    footView.removeFooter();
                }
                loadingView.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onSubmit(String keyword) {
        if (!prepareSearch(keyword)) return;
        loadSearchPage();
    }

    // resets the search state; returns false when the keyword is empty
    private boolean prepareSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShortToast(getActivity(), "请输入昵称");
            return false;
        }
        this.keyword = keyword;
        this.pageStart = 0;
        // The adapter is emptied before any request starts, so the first new page does not mix
        // with old results.
        adapter.clear();
        adapter.notifyDataSetChanged();
        // Cancels both old requests so they cannot run their success handlers over the new search.
        if (searchCall != null) {
            searchCall.cancel();
        }
        if (uidCall != null) {
            uidCall.cancel();
        }
        return true;
    }

}
