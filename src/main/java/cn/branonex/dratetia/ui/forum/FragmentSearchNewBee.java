/*
 * Runs a user search inside a host screen and shows the matches in a FollowListAdapter. A keyword
 * arrives through onSubmit from the search dialog, and applyKeyword checks it and resets the list
 * before requestSearch sends searchAtDaren with that keyword and the fid read from the arguments.
 * The response callbacks switch between the result list, a not-found alert and a network alert,
 * and hide the spinner that requestSearch showed. The fragment also listens for SelectEvent on the
 * default EventBus and closes the host activity when one arrives.
 */
package cn.branonex.dratetia.ui.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.friends.invite.FollowListAdapter;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;
import com.branonex.libries.topic.event.SelectEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentSearchNewBee extends Fragment implements SearchDialog.SubmitListener {

    /**
     * Alert view used both for the network failure message and for the not-found message.
     */
    private PageAlertView alertView;
    private View loadingView;
    private ListView listView;

    private FollowListAdapter adapter;

    /**
     * The in-flight search; kept so the next search can cancel it.
     */
    private Call<JsonGlobalResult<PageData<UserInfo>>> searchCall;
    private String keyword;
    private String fid;
    /**
     * Inflated once and reused across view re-creation, so the views and the adapter keep their
     * contents.
     */
    private View rootView;
    /**
     * Every keyword that returned at least one user, passed to the adapter after each successful
     * search.
     */
    private List<String> keywordHistory = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Stays null when the fragment was built without arguments; the search request is then
            // sent with a null fid.
            fid = b.getString("fid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is rebuilt, so initViews runs only on
        // the first inflate. The EventBus registration is renewed on every rebuilt view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_new_bee, null);
            initViews();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The cached view is still attached to the old container. It is detached here because
        // Android throws IllegalStateException when a view that already has a parent is added to a
        // new one.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(SelectEvent selectEvent) {
        // getActivity() returns null once the fragment is detached, so the event is ignored then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void initViews() {
        EventBus.getDefault().register(this);
        alertView = (PageAlertView) rootView.findViewById(R.id.alert);
        loadingView = rootView.findViewById(R.id.progress);
        listView = (ListView) rootView.findViewById(R.id.content_list);

        adapter = new FollowListAdapter(getActivity(), 20);
        listView.setAdapter(adapter);
    }

    /**
     * The fid is kept in the arguments Bundle, so it survives the fragment being re-created and is
     * read back in onCreate.
     */
    public static FragmentSearchNewBee newInstance(String fid) {
        FragmentSearchNewBee f = new FragmentSearchNewBee();
        Bundle b = new Bundle();
        b.putString("fid", fid);
        f.setArguments(b);
        return f;
    }

    /**
     * Returns false and changes nothing when the keyword is null or empty. Otherwise it stores the
     * keyword, empties the list and cancels any earlier search before the caller sends the new
     * one.
     */
    private boolean applyKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShortToast(getActivity(), "请输入搜索关键字");
            return false;
        }
        this.keyword = keyword;

        // 切换 UI
        adapter.clearData();
        adapter.notifyDataSetChanged();

        // Null until the first search has been sent.
        if (searchCall != null) {
            searchCall.cancel();
        }

        return true;
    }

    @Override
    public void onSubmit(String keyword) {
        if (!applyKeyword(keyword))
            return;

        requestSearch();
    }

    /**
     * 搜索
     */
    private void requestSearch() {
        // Reads the keyword and fid fields at call time, so applyKeyword must already have stored
        // the new keyword.
        searchCall = DataFactory.create(CommunityApi.class).searchAtDaren(keyword, fid);
        searchCall.enqueue(new Callback<JsonGlobalResult<PageData<UserInfo>>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<PageData<UserInfo>>> call, Response<JsonGlobalResult<PageData<UserInfo>>> response) {
                JsonGlobalResult<PageData<UserInfo>> result = response.body();
                // Only code 1 counts as success. A missing body or any other code is handled like a
                // failed request.
                if (result == null || result.getCode() != 1) {
                    // The network alert appears only when the list is empty, so rows that are
                    // already shown are not covered.
                    if (adapter.getCount() == 0) {
                        alertView.show("网络不给力", R.drawable.qzone_follow_fail_tip_pic);
                    }
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                // Always true at this point, because every other code returned above.
                if (result.getCode() == 1) {
                    // 显示数据
                    PageData<UserInfo> data = result.getData();
                    // A null page, a null list or an empty list all show the not-found alert. The
                    // list stays empty, since applyKeyword cleared it.
                    if (data != null && data.getList() != null && data.getList().size() != 0) {
                        List<UserInfo> list = data.getList();
                        alertView.hide();
                        adapter.setUsers(list);
                        // Duplicates are kept: searching "abc" twice with results gives a history
                        // of ["abc", "abc"].
                        keywordHistory.add(keyword);
                        adapter.setKeywords(keywordHistory);
                    } else {
                        alertView.show("未找到此车友", R.drawable.ic_search_pic_01);
                    }

                    loadingView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<JsonGlobalResult<PageData<UserInfo>>> call, Throwable t) {
                if (adapter.getCount() == 0) {
                    alertView.show("网络不给力", R.drawable.qzone_follow_fail_tip_pic);
                }

                loadingView.setVisibility(View.GONE);
            }
        });

        // Runs right after enqueue, before any callback. The callbacks hide the spinner again
        // whatever the outcome.
        listView.setVisibility(View.VISIBLE);

        loadingView.setVisibility(View.VISIBLE);
    }
}
