/*
 * Shows the list of system notices, loaded 20 at a time from NotifyApi.fetchNotifyIndex and paged
 * with a pos cursor that the server returns. loadMessages sends the request. On a response it
 * clears the '-1' badge, reports RESULT_OK to the host activity and hands the body to
 * handleMessageData, which turns timestamps into friendly text and merges the page into notifies.
 * Pull-to-refresh and a RESULT_OK result for request code 1000 both reset pos, so the response
 * replaces the list; load-more keeps pos and appends.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NotifyApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.message.JsonSysMsgModel;
import cn.branonex.dratetia.model.message.SysMsgModel;
import cn.branonex.dratetia.ui.chelunhui.widget.ChelunbarPullToRefreshListView;
import cn.branonex.dratetia.ui.message.adapter.SysMessageAdapter;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSysMsg extends Fragment {

	private View rootView;

	private ChelunbarPullToRefreshListView listView;

	private View emptyView;

	private PageAlertView alertView;

	public static Fragment newInstance() {
		Fragment f = new FragmentSysMsg();
		return f;
	}

	private SysMessageAdapter mAdapter;

	private String pos;
	private List<SysMsgModel> notifies = new ArrayList<SysMsgModel>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Clearing notifies as well as pos empties the list before the reload, so a failed reload
		// finds no rows and shows the full-page alert.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			pos = null;
			notifies.clear();
			loadMessages(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new SysMessageAdapter(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sys_msg, null);

		initViews();

		loadMessages(true);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews() {
		alertView = (PageAlertView) rootView.findViewById(R.id.alert_view);
		emptyView = rootView.findViewById(R.id.loading);

		listView = (ChelunbarPullToRefreshListView) rootView.findViewById(R.id.sys_msg_list);
		listView.getListHeaderView().setVisibility(View.VISIBLE);
		listView.setFootViewBackground(R.drawable.selector_white_list_foot);

		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			@Override
			public void onUpdate() {
				pos = null;
				loadMessages(false);
			}
		});

		listView.setOnMoreListener(new ChelunbarPullToRefreshListView.OnMoreListener() {
			@Override
			public void onLoadMore() {
				loadMessages(false);
			}
		});

		listView.setAdapter(mAdapter);
	}

	private void loadMessages(boolean firstLoad) {
		// The loading view covers only first-page loads, while pos is null.
		if (pos == null) {
			emptyView.setVisibility(View.VISIBLE);
		}

		Map<String, String> params = new HashMap<>();
		// start stays 0; pages advance only through pos, which is sent when non-empty.
		params.put("start", "0");
		params.put("limit", String.valueOf(20));
		if (!TextUtils.isEmpty(pos)) {
			params.put("pos", pos);
		}

		DataFactory.createApi(NotifyApi.class).fetchNotifyIndex(params).enqueue(new Callback<JsonSysMsgModel>() {
			@Override
			public void onResponse(Call<JsonSysMsgModel> call, Response<JsonSysMsgModel> response) {
				listView.onRefreshComplete();
				emptyView.setVisibility(View.GONE);

				// If the fragment is detached when the response comes, the refresh and loading
				// indicators are still cleared, but the badge, the activity result and the page
				// are dropped.
				if (getActivity() == null) {
					return;
				}

				AppInitializer.getSharedManager().clearBadge("-1");

				Intent intent = new Intent();
				intent.putExtra("extra_uid", "-1");
				getActivity().setResult(Activity.RESULT_OK, intent);

				handleMessageData(response.body());
			}

			@Override
			public void onFailure(Call<JsonSysMsgModel> call, Throwable throwable) {
				listView.onRefreshComplete();
				emptyView.setVisibility(View.GONE);
				// With no rows, the page shows the network alert. Otherwise a count that is a
				// multiple of 20, such as 60, offers a reload in the footer, while 47 leaves the
				// footer unchanged.
				if (notifies == null || notifies.size() == 0) {
					alertView.showAlert("网络异常", R.drawable.alert_wifi);
				} else {
					if (notifies.size() % 20 == 0) {
						// 说明还有更多数据
						listView.showFootText("点击重新加载", true);
					}
				}
			}
		});
	}

	private void handleMessageData(JsonSysMsgModel sysMsgModel) {
		if (sysMsgModel == null || sysMsgModel.getCode() != 1) {
			return;
		}

		JsonSysMsgModel.BisSysMsgModel data = sysMsgModel.getData();
		if (data == null) {
			data = new JsonSysMsgModel.BisSysMsgModel();
		}

		List<SysMsgModel> models = data.getNotifies();

		// pos is still the cursor this request used, so null means a first page; it is replaced
		// below by the server's value.
		if (pos == null) {
			notifies.clear();
		}
		if (pos == null && (models == null || models.size() == 0)) {
			alertView.showAlert("还没有消息", R.drawable.alert_message);
		} else {
			alertView.hide();
		}
		pos = data.getPos();

		// Fewer than 20 notices, or none, ends paging by resetting the footer; 20 or more shows
		// load-more.
		if (models == null || models.size() < 20) {
			listView.resetFoot();
		} else {
			listView.showMoreText(false);
		}
		mAdapter.clearData();

		if (models != null) {
			// Each created value must be a decimal number string. It is parsed as a long and
			// overwritten with DateUtils.friendlyTime text before the rows join notifies, so rows
			// from earlier pages are not converted again.
			for (int i = 0; i < models.size(); i++) {
				models.get(i).setCreated(DateUtils.friendlyTime(Long.parseLong(models.get(i).getCreated())));
			}
			notifies.addAll(models);
		}

		// The adapter is cleared and given the whole accumulated list, not only the new page.
		mAdapter.setData(notifies);
		mAdapter.notifyDataSetChanged();
	}

}
