/*
 * Lists the user's own question topics when type is 0, and answer notifications for any other
 * type. Both use a null cursor for the first page and ask for 20 per request. Results, empty
 * states and footers go through ListFragment helpers. A local broadcast receiver reloads from the
 * first page when "action_send_topic_end" arrives. It is registered in onInitData and unregistered
 * in onDestroy.
 */
package cn.branonex.dratetia.ui.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.model.message.JsonQuestionMsg;
import cn.branonex.dratetia.ui.question.adapter.NewCarMyQAAdapter;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNewCarMyQA extends ListFragment<NewCarMyQAAdapter> {
    private CommunityApi api;
    private Call<TieZiResultJson> topicCall;
    private Call<JsonQuestionMsg> messageCall;

    /**
     * From the "type" argument. 0 selects the topic request, and any other value selects the
     * message request.
     */
    private int type;
    /**
     * null marks the first page. TextUtils.equals(null, null) is true.
     */
    private static final String defaultPos = null;
    private String cursor;
    private ItemList itemList;
    private NewCarMyQAAdapter qaAdapter;

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from the first page.
        cursor = defaultPos;
        requestList();
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // getAdapter returns this instance, so it stays null until onPreInit runs.
        qaAdapter = new NewCarMyQAAdapter(getActivity());
    }

    @Override
    public NewCarMyQAAdapter getAdapter() {
        return qaAdapter;
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current cursor, so the next page is requested.
        requestList();
    }

    public static FragmentNewCarMyQA newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentNewCarMyQA fragment = new FragmentNewCarMyQA();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app process reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
                new IntentFilter("action_send_topic_end"));
        // requestList uses api, so onInitData must run before any refresh, load-more or broadcast
        // triggers a request.
        api = DataFactory.create(CommunityApi.class);
        requestList();
    }

    private void requestList() {
        // Any alert from an earlier result is hidden before a new request starts.
        hideAlert();
        if (type == 0) {
            topicCall = api.getMyAskTopics(20, cursor);
            topicCall.enqueue(new Callback<TieZiResultJson>() {
                @Override
                public void onResponse(Call<TieZiResultJson> call, Response<TieZiResultJson> response) {
                    TieZiResultJson json = response.body();
                    // Refresh is stopped before the body is checked, so the spinner ends on
                    // success, empty and error alike.
                    stopRefresh();
                    if (getActivity() != null && json != null && json.getCode() == 1 && json.getData() != null &&
                            json.getData().getTopic() != null && !json.getData().getTopic().isEmpty()) {

                        itemList = new ItemList();
                        itemList.addAll(json.getListData());

                        // The adapter receives the user and post data from the same response
                        // before the rows are shown.
                        qaAdapter.setFollowUserInfo(json.getData().getUser());
                        qaAdapter.setReplyToMe(json.getData().getPost());

                        // Passes the first-page flag and a page size of 20. The cursor is still
                        // unchanged here, so the flag reflects this request.
                        showResult(itemList, TextUtils.equals(cursor, defaultPos), 20);
                        cursor = json.getPos();
                        showLoading();
                    } else {
                        // Code 1 with no topics on a later page just shows the end-of-list footer.
                        // Otherwise the first page shows empty text or the server message. For
                        // example, code 1 with an empty second page gives showNoMoreFooter.
                        if (json != null && json.getCode() == 1 && !TextUtils.equals(cursor, defaultPos)) {
                            showNoMoreFooter();
                        } else {
                            showErrorOrEmpty(TextUtils.equals(cursor, defaultPos), json != null ? json.getMsg() : null, "暂无问题");
                        }
                    }
                }

                @Override
                public void onFailure(Call<TieZiResultJson> call, Throwable t) {
                    showErrorOrEmpty(TextUtils.equals(cursor, defaultPos), null, null);
                }
            });
        } else {
            // Answer notifications use the same cursor and page size as topics, but the response
            // is parsed as JsonQuestionMsg.
            messageCall = api.getMyAnswerMsgs(20, cursor);
            messageCall.enqueue(new Callback<JsonQuestionMsg>() {
                @Override
                public void onResponse(Call<JsonQuestionMsg> call, Response<JsonQuestionMsg> response) {
                    JsonQuestionMsg json = response.body();
                    stopRefresh();
                    if (getActivity() != null && json != null && json.getCode() == 1
                            && json.getData() != null
                            && json.getData().getNotify() != null
                            && !json.getData().getNotify().isEmpty()) {

                        itemList = new ItemList();
                        itemList.addAll(json.getData().getNotify());
                        // Only user info is passed to the adapter for notifications.
                        qaAdapter.setUserInfo(json.getData().getUser());

                        showResult(itemList, TextUtils.equals(cursor, defaultPos), 20);
                        cursor = json.getPos();
                        showLoading();
                    } else {
                        // Same rule as the topic branch, with the answer empty text.
                        if (json != null && json.getCode() == 1 && !TextUtils.equals(cursor, defaultPos)) {
                            showNoMoreFooter();
                        } else {
                            showErrorOrEmpty(TextUtils.equals(cursor, defaultPos), json != null ? json.getMsg() : null, "暂无回答");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonQuestionMsg> call, Throwable t) {
                    showErrorOrEmpty(TextUtils.equals(cursor, defaultPos), null, null);
                }
            });
        }
    }

    /**
     * Reloads the list when a topic has been sent, by resetting the cursor to the first page.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the cursor and requests again, so the list reloads from the first page.
            if ("action_send_topic_end".equals(intent.getAction())) {
                cursor = defaultPos;
                requestList();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so a broadcast cannot trigger a request after this
        // fragment is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    static String getDefaultPos() {
        return defaultPos;
    }
}
