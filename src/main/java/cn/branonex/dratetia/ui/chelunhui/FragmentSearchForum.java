/*
 * Searches forums by keyword and shows the paged results in a list with a header and a "more"
 * footer. A search starts from the keyword in the arguments or from onSubmit, and loadData
 * enqueues the request. Its callback fills the adapter and updates the paging cursor nextPos,
 * hasMore and loadFinished. updateLoadingState then switches between the loading, list and alert
 * views. A tap on a result depends on handleType: 3 broadcasts the chosen forum and finishes the
 * activity, 2 moves the topic removeTopicId into it after a login check, and any other value opens
 * the forum. onSubmit calls resetSearch first so the next response replaces the list rather than
 * appending to it.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.SearchApi2;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData;
import cn.branonex.dratetia.model.forum.SearchForumModel;
import cn.branonex.dratetia.ui.chelunhui.forumlist.SearchForumAdapter;
import cn.branonex.dratetia.ui.chelunhui.widget.SearchFootView;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.branonex.libries.send.courier.CourierHub;

import java.util.HashMap;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearchForum extends Fragment implements SearchDialog.SubmitListener {
    private LocalBroadcastManager broadcastManager;
    private LinearLayout contentLayout;
    private View contentView;
    /**
     * Mode read from the arguments (3, 2 or anything else); it picks both the header text in
     * initViews and the item-click action.
     */
    private int handleType;
    private View headerView;
    /**
     * True only when the last page returned at least one item; it drives whether the footer offers
     * more.
     */
    private boolean hasMore;
    /**
     * Set once a response or failure arrives; updateLoadingState does nothing while it is false.
     */
    private boolean loadFinished;
    private View loadingView;
    private PageAlertView alertView;
    private ListView listView;
    private LayoutInflater layoutInflater;
    private SearchForumAdapter adapter;
    private SearchFootView footView;
    private View emptyView;
    /**
     * Package-visible so MoveForumCallback can pass it to moveTopic after a deferred login.
     */
    String removeTopicId;
    /**
     * Kept so resetSearch can cancel a request that is still in flight.
     */
    private Call<JsonGlobalResult<PageData<SearchForumModel>>> searchCall;
    private String keyword;
    /**
     * Paging cursor returned by the server; null means the next response is a first page and
     * replaces the adapter's items.
     */
    private String nextPos;
    private ScrollView scrollView;
    private TipDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            bundle.getBoolean("isCategorySearch");
            this.keyword = bundle.getString("keyword");
            this.removeTopicId = bundle.getString("tag_remove_topic_id");
            this.handleType = bundle.getInt("tag_handle_type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so views, listeners and the first search are set up once
        // per fragment instance and reused when the view is recreated.
        if(this.contentView == null) {
            this.layoutInflater = inflater;
            this.contentView = inflater.inflate(R.layout.dratetia_search_forum_list, null);
            this.broadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
            this.initViews();
            this.bindListeners();
            // A search starts automatically only when the arguments supplied a non-empty keyword.
            if(!TextUtils.isEmpty(this.keyword)) {
                this.loadingView.setVisibility(View.VISIBLE);
                this.loadData(this.keyword);
            }
        }

        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        // onCreateView returns the same cached view, and a View can have only one parent, so it is
        // detached here before it is attached again.
        if(this.contentView != null && this.contentView.getParent() != null) {
            ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
        }

        // Marks the host activity's result as OK whenever this view is torn down.
        this.getActivity().setResult(Activity.RESULT_OK);
        super.onDestroyView();
    }

    /**
     * Sends the keyword together with the current nextPos, so each call fetches the page after the
     * last one received; the callback merges the result into the adapter.
     */
    private void loadData(String keyword) {
        HashMap params = new HashMap();
        SearchApi2.SearchParams.addKeyword(params, keyword, this.nextPos);
        this.searchCall = DataFactory.create(SearchApi2.class).searchForum(params);
        this.searchCall.enqueue(new Callback<JsonGlobalResult<PageData<SearchForumModel>>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<PageData<SearchForumModel>>> call, Response<JsonGlobalResult<PageData<SearchForumModel>>> response) {
                // This runs with loadFinished from the previous load; right after resetSearch it
                // is false, so nothing changes until the branches below set it.
                FragmentSearchForum.this.updateLoadingState();
                // Any code other than 1 ends the loading state but leaves the list, cursor and
                // footer as they were.
                if(response.body().getCode() != 1) {
                    FragmentSearchForum.this.loadFinished = true;
                    FragmentSearchForum.this.updateLoadingState();
                } else {
                    List list = response.body().getData().getList();
                    // A first page clears the old results. An empty first page hides the list and
                    // returns early, so the footer and nextPos keep their old values.
                    if(FragmentSearchForum.this.nextPos == null) {
                        FragmentSearchForum.this.adapter.clearItems();
                        if(list == null || list.size() == 0) {
                            FragmentSearchForum.this.listView.setVisibility(View.GONE);
                            FragmentSearchForum.this.loadFinished = true;
                            FragmentSearchForum.this.hasMore = false;
                            FragmentSearchForum.this.updateLoadingState();
                            return;
                        }
                    }

                    // Stores the cursor that the footer's next "more" request will send.
                    FragmentSearchForum.this.nextPos = response.body().getData().getPos();
                    // An empty later page ends paging. For example, page two with 0 items sets
                    // hasMore false, and the footer then shows no more.
                    FragmentSearchForum.this.hasMore = list != null && !list.isEmpty();
                    if(list != null && list.size() > 0) {
                        FragmentSearchForum.this.adapter.addItems(list);
                        FragmentSearchForum.this.listView.setVisibility(View.VISIBLE);
                        FragmentSearchForum.this.loadFinished = true;
                    } else {
                        FragmentSearchForum.this.listView.setVisibility(View.VISIBLE);
                        FragmentSearchForum.this.footView.showNoMore();
                        FragmentSearchForum.this.loadFinished = true;
                    }

                    if(!FragmentSearchForum.this.hasMore) {
                        FragmentSearchForum.this.footView.showNoMore();
                    } else {
                        FragmentSearchForum.this.footView.showMore(true);
                    }

                    FragmentSearchForum.this.updateLoadingState();
                }
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<PageData<SearchForumModel>>> call,  Throwable t) {
                // A transport failure keeps the items already shown and stops the footer from
                // offering more.
                FragmentSearchForum.this.loadFinished = true;
                FragmentSearchForum.this.footView.showNoMore();
                FragmentSearchForum.this.updateLoadingState();
            }
        });
    }

    private void bindListeners() {
        // Loading more reuses the same keyword; only nextPos advances the page.
        this.footView.setOnMoreListener(() -> {
            if (!TextUtils.isEmpty(FragmentSearchForum.this.keyword)) {
                FragmentSearchForum.this.loadData(FragmentSearchForum.this.keyword);
            }
        });
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions count the header view, so the range check rejects taps on the header and
            // footer and the offset maps the rest to adapter indexes.
            int headerCount = FragmentSearchForum.this.listView.getHeaderViewsCount();
            if (position >= headerCount && position < FragmentSearchForum.this.adapter.getCount() + headerCount) {
                FragmentActivity activity = FragmentSearchForum.this.getActivity();
                EventTracker.logEventWithValueDebug(activity, "007_search_add_ba", FragmentSearchForum.this.adapter.getItem(position - headerCount).getName());
                SearchForumModel item = FragmentSearchForum.this.adapter.getItem(position - headerCount);
                // 3: pick the forum for a new topic, 2: move a topic there, otherwise open the forum
                if (FragmentSearchForum.this.handleType == 3) {
                    FragmentSearchForum.this.sendTopic(item.getFid(), item.getName());
                } else if (FragmentSearchForum.this.handleType == 2) {
                    LoginGuard.LoginCallback callback = new MoveForumCallback(FragmentSearchForum.this, item);
                    // Returns true when already logged in, so the move runs now; otherwise
                    // MoveForumCallback runs it after a successful login.
                    boolean loggedIn = LoginGuard.getInstance().checkLoginWithCallback(FragmentSearchForum.this.getActivity(), callback);
                    if (loggedIn) {
                        FragmentSearchForum.this.moveTopic(item.getFid(), FragmentSearchForum.this.removeTopicId);
                    }
                } else {
                    CommunityCourier.openMainArea(FragmentSearchForum.this.getActivity(), item.getFid());
                }
            }

        });
    }

    /**
     * Must run after onCreate has read handleType, because the header text depends on it. Header
     * and footer are added before setAdapter, which older ListView versions require.
     */
    private void initViews() {
        this.emptyView = this.contentView.findViewById(R.id.search_empty_view);
        this.progressDialog = new TipDialog(this.getActivity());
        this.alertView = (PageAlertView) this.contentView.findViewById(R.id.alert_view);
        this.loadingView = this.contentView.findViewById(R.id.search_loading_view);
        this.scrollView = (ScrollView) this.contentView.findViewById(R.id.search_scroll_view);
        this.contentLayout = (LinearLayout) this.contentView.findViewById(R.id.search_content_layout);
        this.listView = (ListView) this.contentView.findViewById(R.id.created_forum_listview);
        this.footView = new SearchFootView(this.getActivity(), R.drawable.selector_list_item_white_gray, "查看更多车轮会");
        this.listView.addFooterView(this.footView);
        this.footView.setListView(this.listView);
        this.headerView = this.layoutInflater.inflate(R.layout.dratetia_forum_league_title_header, null);
        TextView headerText = (TextView) this.headerView.findViewById(R.id.dratetia_league_empty_tip);
        if (this.handleType == 3) {
            headerText.setText("可选择的车轮会");
        } else if (this.handleType == 2) {
            headerText.setText("可移动的车轮会");
        } else {
            headerText.setText("可加入的车轮会");
        }

        // The header is passed as not selectable, so it stays in the position count but cannot be
        // clicked.
        this.listView.addHeaderView(this.headerView, null, false);
        this.adapter = new SearchForumAdapter(this.getActivity());
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Once loadFinished is set, hides the loading view and shows the scroll view. If there is no
     * network and the adapter is empty, it also shows the offline alert and hides the list.
     */
    private void updateLoadingState() {
        if(this.loadFinished) {
            if(!NetworkUtils.checkNetwork(this.getActivity()) && this.adapter.getCount() == 0) {
                this.alertView.showAlert("网络不给力", R.drawable.alert_wifi);
                this.listView.setVisibility(View.GONE);
            }

            this.scrollView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
        }

    }




    /**
     * The argument keys must match the ones onCreate reads.
     */
    public static FragmentSearchForum newInstance(String keyword, String removeTopicId, int handleType) {
        FragmentSearchForum fragment = new FragmentSearchForum();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_handle_type", handleType);
        bundle.putString("keyword", keyword);
        bundle.putString("tag_remove_topic_id", removeTopicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing if either id is null. Otherwise it shows a loading dialog and calls the move
     * API. On success it broadcasts action_topic_move locally with the topic id and shows success;
     * on an error result it shows a failure.
     */
    final void moveTopic(final String fid, final String topicId) {
        if(fid != null && topicId != null) {
            this.progressDialog.showLoading("帖子移动中..");
            DataFactory.create(ForumApi.class).moveTopic(fid, topicId, "").enqueue(new Callback<JsonBaseResult>() {
                @Override
                public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                    // handleResult routes the response to the success or the error lambda; both
                    // return null to satisfy the function type.
                    ResultKt.handleResult(
                            response,
                            result -> {
                                Intent intent = new Intent("action_topic_move");
                                intent.putExtra("action_topic_tid", topicId);
                                FragmentSearchForum.this.broadcastManager.sendBroadcast(intent);
                                FragmentSearchForum.this.progressDialog.showSuccess("帖子移动成功", true);
                                return null;
                            },
                            error -> {
                                FragmentSearchForum.this.progressDialog.showFailure("帖子移动失败");
                                return null;
                            });
                }

                @Override
                public void onFailure(Call<JsonBaseResult> call,  Throwable t) {
                    // A transport failure replaces the dialog's loading with a failure message.
                    FragmentSearchForum.this.progressDialog.showFailure("帖子移动失败");
                }
            });
        }

    }

    /**
     * Clears the cursor and paging flags so the next response is treated as a first page, and
     * cancels any pending search.
     */
    private void resetSearch() {
        this.nextPos = null;
        this.loadFinished = false;
        this.hasMore = false;
        if(this.searchCall != null) {
            this.searchCall.cancel();
        }

    }

    /**
     * Broadcasts the chosen forum id and name in a bundle, finishes the host activity, then also
     * notifies CourierHub.
     */
    private void sendTopic(String fid, String topicName) {
        Intent intent = new Intent("action_forum_send_topic");
        Bundle bundle = new Bundle();
        bundle.putString("tag_forum_id", fid);
        bundle.putString("tag_topic_name", topicName);
        intent.putExtra("tag_bundle_forum", bundle);
        this.broadcastManager.sendBroadcast(intent);
        this.getActivity().finish();
        CourierHub.notifyForumSelected(fid, topicName);
    }

    @Override
    public void onSubmit(String keyword) {
        // The reset happens even when the keyword is rejected below, so the old cursor is dropped
        // in either case.
        this.resetSearch();
        // Keywords wider than 10 by StringUtils.getCharWidth are refused with a toast and no
        // request is sent.
        if(StringUtils.getCharWidth(keyword) > 10.0F) {
            ToastUtils.showShortToast(this.getActivity(), "车轮会名称不能超过10个字");
        } else {
            this.keyword = keyword;
            // Shows the loading view and hides the alert and results until updateLoadingState
            // reveals the scroll view again.
            this.emptyView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.alertView.hide();
            this.scrollView.setVisibility(View.GONE);
            this.loadData(keyword);
        }
    }

}
