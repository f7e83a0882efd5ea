/*
 * Shows a pull-to-refresh list of replies addressed to the user. Replies are fetched 20 at a time
 * from NotifyApi.fetchRemindMsgs and paged by a pos cursor that the server returns. loadReplies
 * sends the request; its callback ends the refresh animation, hides the loading view, clears the
 * '-2' badge, reports RESULT_OK to the host activity and passes the body to handleReplyData, which
 * merges the page into mDatas and the adapter. A null pos marks a first page: refresh sets it to
 * null so the response replaces the list, while load-more keeps the last pos so the response is
 * appended.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NotifyApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.message.JsonReplyMeMsgModel;
import cn.branonex.dratetia.model.message.ReplyMeMsgModel;
import cn.branonex.dratetia.ui.chelunhui.widget.ChelunbarPullToRefreshListView;
import cn.branonex.dratetia.ui.message.adapter.ReplyMeAdapter;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复我的
 */
public class FragmentReplyMe extends Fragment {

	private Context context;
	private View rootView;

	private ChelunbarPullToRefreshListView listView;

	private PageAlertView alertView;

	private View emptyView;

	public static Fragment newInstance() {
		Fragment fragment = new FragmentReplyMe();
		return fragment;
	}

	private ReplyMeAdapter mAdapter;
	private TipDialog loadingDialog;

	private String pos;
	private List<ReplyMeMsgModel> mDatas = new ArrayList<ReplyMeMsgModel>();
 	/**
 	 * Message what 1 makes the loading dialog cancelable and shows a network-timeout failure on
 	 * it. Returning false lets the Handler's own handleMessage run as well. onDestroy removes
 	 * every pending message, so none reaches the dialog after the fragment is gone.
 	 */
 	private Handler timeoutHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					loadingDialog.setCancelable(true);
					loadingDialog.showFailure("网络超时");
					break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, so initViews can attach it to the list.
		mAdapter = new ReplyMeAdapter(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.context = inflater.getContext();
		rootView = inflater.inflate(R.layout.fragment_reply_me, null);

		initViews();

		// initViews must run first, because loadReplies shows emptyView at once and its callbacks
		// use listView and alertView.
		loadReplies();
		return rootView;
	}

	/**
	 * Stays -1 unless a request id is stored. onDestroy cancels through the send manager only for
	 * another value, and only while an activity is attached.
	 */
	private int requestId = -1;

	@Override
	public void onDestroy() {
		timeoutHandler.removeCallbacksAndMessages(null);

		if (-1 != requestId) {
			if (getActivity() != null) {
				AppInitializer.getSendManager().cancel(requestId);
			}
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews() {
		loadingDialog = new TipDialog(getActivity());

		alertView = (PageAlertView) rootView.findViewById(R.id.alert_view);
		emptyView = rootView.findViewById(R.id.loading);

		listView = (ChelunbarPullToRefreshListView) rootView.findViewById(R.id.reply_me_list);
		listView.getListHeaderView().setVisibility(View.VISIBLE);

		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			@Override
			public void onUpdate() {
				// Clearing the cursor makes handleReplyData empty mDatas and treat the response as
				// a first page.
				pos = null;
				loadReplies();
			}
		});

		listView.setFootViewBackground(R.drawable.selector_list_item_white_gray);
		// Load-more keeps pos, so the request asks for the page after the last one received and
		// its rows are appended.
		listView.setOnMoreListener(
				() -> loadReplies());

		listView.setAdapter(mAdapter);
	}

	private void loadReplies() {
		Map<String, String> params = new HashMap<>();
		// start stays 0 on every call; paging moves forward only through pos, which is sent when
		// non-empty.
		params.put("start", "0");
		params.put("limit", String.valueOf(20));
		if (!TextUtils.isEmpty(pos)) {
			params.put("pos", pos);
		}

		DataFactory.createApi(NotifyApi.class).fetchRemindMsgs(params).enqueue(new Callback<JsonReplyMeMsgModel>() {

			@Override
			public void onResponse(Call<JsonReplyMeMsgModel> call, Response<JsonReplyMeMsgModel> response) {
				listView.onRefreshComplete();
				emptyView.setVisibility(View.GONE);

				// Every response, error bodies included, clears the '-2' badge and sets RESULT_OK
				// with extra_uid '-2' on the host activity when one is attached.
				AppInitializer.getSharedManager().clearBadge("-2");

				Intent intent = new Intent();
				intent.putExtra("extra_uid", "-2");
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK, intent);
				}

				// Retrofit's body() is null for a non-2xx response, and handleReplyData ignores it
				// then.
				handleReplyData(response.body());
			}

			@Override
			public void onFailure(Call<JsonReplyMeMsgModel> call, Throwable throwable) {
				listView.onRefreshComplete();
				emptyView.setVisibility(View.GONE);
				// With nothing loaded yet, the whole page shows the network alert; otherwise the
				// loaded rows stay and only the footer may change.
				if (mDatas == null || mDatas.size() == 0) {
					alertView.showAlert("网络异常", R.drawable.alert_wifi);
				} else {
					// Example: 40 rows gives 40 % 20 == 0, so the footer offers a reload; 35 rows
					// leaves the footer as it is.
					if (mDatas.size() % 20 == 0) {
						// 说明还有更多数据
						listView.showFootText("点击重新加载", true);
					}
				}
			}
		});
		// Runs right after enqueue, before the callback can arrive, so the loading view appears
		// only for first-page loads.
		if (pos == null) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void handleReplyData(JsonReplyMeMsgModel msgModel) {
		// A missing body or a code other than 1 leaves the list, cursor and footer untouched.
		if (msgModel == null || msgModel.getCode() != 1) {
			return;
		}

		JsonReplyMeMsgModel.BisReplyMeMsgModel data = msgModel.getData();
		if (data == null) {
			data = new JsonReplyMeMsgModel.BisReplyMeMsgModel();
		}

		List<ReplyMeMsgModel> remind = data.getRemind();

		// pos is still the cursor the request was sent with; it is overwritten below.
		if (pos == null) {
			mDatas.clear();
		}
		if (pos == null && (remind == null || remind.size() == 0)) {
			alertView.showAlert("还没有人回复你", R.drawable.alert_reply);
		} else {
			alertView.hide();
		}
		// The next load-more sends this value; if the server returns none, that request goes out
		// without pos and its response is handled as a first page.
		pos = data.getPos();

		// A page shorter than 20 rows, for example 7, is taken as the last one and the footer is
		// reset; a full page shows the load-more text.
		if (remind == null || remind.size() < 20) {
			listView.resetFoot();
		} else {
			listView.showMoreText(false);
		}
		// The adapter is emptied and refilled with the whole accumulated mDatas, not just the new
		// page; user and forum maps are merged in before setData and the redraw.
		mAdapter.clearData();

		if (remind != null) {
			mDatas.addAll(remind);
		}

		HashMap<String, UserInfo> users = data.getUsers();
		if (users != null) {
			mAdapter.putUsers(users);
		}

		HashMap<String, ForumModel> forums = data.getForums();
		if (forums != null) {
			mAdapter.putForums(forums);
		}

		mAdapter.setData(mDatas);
		mAdapter.notifyDataSetChanged();
	}

}
