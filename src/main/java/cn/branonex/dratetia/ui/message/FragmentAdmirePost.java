/*
 * Lists likes on the user's replies in a RecyclerView with its own pull-to-refresh and load-more
 * footer. A pull, including the automatic one in initViews, clears pos and calls loadPosts. A
 * footer tap calls loadPosts with the current cursor. loadPosts requests one page from NotifyApi
 * by pos. On an HTTP success it clears the "-3" unread count, sets RESULT_OK on the activity and
 * hands the body to handleResult. handleResult sets the alert and footer, clears rows on a first
 * page, merges the user, post and topic maps into the adapter, appends the rows and finally stores
 * the next cursor.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NotifyApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.AdmireMePostModel;
import cn.branonex.dratetia.model.message.AdmirePostModel;
import cn.branonex.dratetia.model.message.AdmirePostMsgModel;
import cn.branonex.dratetia.ui.message.adapter.AdmirePostAdapter;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentAdmirePost extends Fragment {

    private PageAlertView alertView;

    private View emptyView;

    private View rootView;

    private DratetiaPtrRefresh refreshLayout;

    private AdmirePostAdapter adapter;

    private YFootView footView;

    /**
     * Paging cursor; null or empty means the next load is a first page.
     */
    private String pos;

    /**
     * Given to the adapter at setup; the response callbacks test it to choose between a full-page
     * alert and a footer retry.
     */
    private List<AdmireMePostModel> posts = new ArrayList<>();

    private NotifyApi api;

    public static Fragment newInstance() {
        Fragment fragment = new FragmentAdmirePost();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and again in loadPosts if still null, so a load never runs without an API.
        api = DataFactory.createApi(NotifyApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.dratetia_fragment_admire_post, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.user_home_page_alert_view);
        emptyView = rootView.findViewById(R.id.logout_layout);
        refreshLayout = (DratetiaPtrRefresh) rootView.findViewById(R.id.refreshLayout);
        RecyclerView ryListView = (RecyclerView) rootView.findViewById(R.id.admire_post_list);
        ryListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content can scroll no further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,  content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts from the first page.
                pos = null;
                loadPosts();
            }
        });
        // Starts the first load through onRefreshBegin, so no explicit load call is needed.
        refreshLayout.autoRefresh(true);

        footView = new YFootView(getActivity(), R.drawable.selector_admire_post_footer, ryListView);
        adapter = new AdmirePostAdapter();
        adapter.addFooterView(footView);
        adapter.replaceData(posts);
        ryListView.setAdapter(adapter);
        // Load-more keeps the current pos and fetches the following page.
        footView.setOnMoreListener(() -> loadPosts());
    }

    /**
     * 获取赞我的回复
     */
    private void loadPosts() {

        if (api == null) {
            api = DataFactory.createApi(NotifyApi.class);
        }
        // The loading view appears only for a first-page load.
        if (TextUtils.isEmpty(pos)) {
            //首次加载时显示加载中
            emptyView.setVisibility(View.VISIBLE);
        }
        api.fetchAdmireMsgs(pos)
                .enqueue(new Callback<JsonGlobalResult<AdmirePostMsgModel>>() {
                    @Override
                    public void onResponse(Call<JsonGlobalResult<AdmirePostMsgModel>> call, Response<JsonGlobalResult<AdmirePostMsgModel>> response) {
                        // The spinner and loading view are cleared before the attach check, so
                        // they stop even after the fragment is detached.
                        refreshLayout.refreshComplete();
                        emptyView.setVisibility(View.GONE);
                        if (getActivity() == null) {
                            return;
                        }
                        // Any 2xx counts as success here; handleResult then checks the server
                        // code.
                        if (response.isSuccessful()) {
                            JsonGlobalResult<AdmirePostMsgModel> result = response.body();
                            // Runs before the code check, so the unread count is cleared on any
                            // 2xx reply.
                            AppInitializer.getInstance().clearUnreadCount("-3");
                            Intent intent = new Intent();
                            intent.putExtra("extra_uid", "-3");
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            handleResult(result);
                        } else {
                            // A non-2xx reply with rows already shown changes nothing on screen.
                            if (isEmpty(posts)) {
                                alertView.showWithIcon("网络异常", R.drawable.ic_net_err);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonGlobalResult<AdmirePostMsgModel>> call, Throwable t) {
                        refreshLayout.refreshComplete();
                        emptyView.setVisibility(View.GONE);
                        if (getActivity() == null) {
                            return;
                        }
                        // Failure with rows shown offers a retry in the footer instead of covering
                        // the list.
                        boolean isEmpty = isEmpty(posts);
                        if (isEmpty) {
                            alertView.showWithIcon("网络异常", R.drawable.ic_net_err);
                        } else {
                            footView.showMessage("点击重新加载", true);
                        }
                    }
                });


    }

    private void handleResult(JsonGlobalResult<AdmirePostMsgModel> result) {
        // Only code 1 changes the list; other codes leave the page as it was.
        if (result.getCode() != 1) {
            return;
        }

        AdmirePostMsgModel data = result.getData();
        // An empty model stands in for null data so the later getters still work; pos then becomes
        // that model's cursor.
        if (data == null) {
            data = new AdmirePostMsgModel();
        }

        List<AdmireMePostModel> list = data.getList();

        if (pos == null && (list == null || list.isEmpty())) {
            alertView.showWithIcon("还没有人赞你的回复", R.drawable.ic_no_null);
        } else {
            alertView.hide();
        }

        // pos still holds the cursor that was sent. An empty first page shows the "no likes"
        // alert. An empty later page means no more data. A non-empty later page keeps load-more in
        // the footer.
        if (isEmpty(list)) {
            if (TextUtils.isEmpty(pos)) {
                alertView.showWithIcon("还没有人赞你的回复", R.drawable.ic_no_null);
            } else {
                //无更多数据
                footView.removeFooter();
            }
        } else {
            if (TextUtils.isEmpty(pos)) {
                alertView.hide();
            } else {
                footView.showLoadMore(false);
            }
        }

        // A first page replaces the rows rather than adding to them.
        if (TextUtils.isEmpty(pos)) {
            adapter.clearData();
        }

        // Lookup maps are merged into the adapter ahead of the rows that are added below.
        HashMap<String, UserInfo> userHash = data.getUsers();
        if (userHash != null && !userHash.isEmpty()) {
            adapter.addUsers(userHash);

        }
        HashMap<String, AdmirePostModel> postHash = data.getPost();
        if (postHash != null && !postHash.isEmpty()) {
            adapter.addPosts(postHash);
        }
        HashMap<String, AdmirePostMsgModel.AdmirePostMsgTopicModel> topHash = data.getTopic();
        if (topHash != null && !topHash.isEmpty()) {
            adapter.addTopics(topHash);
        }
        if (!isEmpty(list)) {
            adapter.addData(list);
        }
        // Updated last because every check above needs the cursor that was sent. A null cursor
        // from the server makes the next footer load a first-page load that clears the list.
        pos = data.getPos();
    }

    /**
     * Treats null the same as an empty list.
     */
    private boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
