/*
 * Lists information publishers page by page with load-more at the bottom, lets the user follow or
 * unfollow each one, and opens a publisher's page on tap. Follow taps change the item at once and
 * then send the request; a failed or refused request flips the item back. lastPos carries the
 * paging cursor, and null means the first page, which clears the adapter and drives the full-page
 * empty and error tips. Returning from a publisher page with RESULT_OK reloads from the first
 * page, and finish broadcasts a change if any follow request succeeded.
 */
package cn.branonex.dratetia.ui.information;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.InformationApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.information.InformationNum;
import cn.branonex.dratetia.model.information.JsonInformationNumList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.information.adapter.InformationNumAdapter;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

public class InformationNumListActivity extends BaseActivity {

	private InformationNumAdapter adapter;
	private PullRefreshListView listView;
	private FootView footView;
	private LoadingDataTipsView emptyTips;
	/**
	 * Paging cursor taken from the last response; null before the first page arrives, and reset to
	 * null to reload from the start.
	 */
	private String lastPos;
	/**
	 * Set after any successful follow or unfollow and read in finish to decide whether to
	 * broadcast.
	 */
	private boolean followChanged;
	/**
	 * Sent with each request and also handed to the callback.
	 */
	public final int pageSize = 20;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_information_num_list;
	}

	@Override
	protected void initViews() {
		initBaseTitle();
		getTitleBar().setTitle("精选");

		listView = (PullRefreshListView) findViewById(R.id.info_list);
		emptyTips = (LoadingDataTipsView) findViewById(R.id.no_data_tip);
		adapter = new InformationNumAdapter(this);
		footView = new FootView(this);
		listView.setAdapter(adapter);
		// Pulling down from the top is off, so data is fetched only at start, on load-more, on
		// retry and after a result.
		listView.setHeadPullEnabled(false);
		listView.setLoadingMoreListener(new PullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				footView.showLoading();
				loadData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions include header rows, so the header count is subtracted before
				// indexing the adapter; taps on a header or on the footer row fall outside the
				// range and are ignored. Example: with one header, position 3 maps to item 2.
				int start = listView.getHeaderViewsCount();
				if (position < start) {
					return;
				}
				if (position >= start + adapter.getCount()) {
					return;
				}

				// 跳转到资讯号详情页
				InformationPublisherActivity.startActivityForResult(
						InformationNumListActivity.this,
						adapter.getItem(position - start).getInfo_uid());
			}
		});

		footView.retryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		adapter.setOnFollowClickListener(new InformationNumAdapter.OnFollowClickListener() {

			@Override
			public void onFollowClick(ImageView v, InformationNum num) {
				// 取消关注
				if (num.getIs_following() == 1) {
					v.setImageResource(R.drawable.information_num_care_icon);
					num.setIs_following(0);
					adapter.notifyDataSetChanged();
					followUser(num.getInfo_uid(), 0);
				} else {// 关注
					v.setImageResource(R.drawable.information_num_care_icon_v);
					num.setIs_following(1);
					adapter.notifyDataSetChanged();

					followUser(num.getInfo_uid(), 1);
				}
			}
		});

		emptyTips.showLoading();
		loadData();
	}

	@Override
	public void onClick(View view) {

	}

	private void followUser(String infoUid, int is_follow) {
		InformationApi.followInformationUser(this, infoUid, is_follow,
				new JsonHttpCallback<JsonBaseResult>() {

					@Override
					public void onSuccess(JsonBaseResult result) {
						// Any code other than 1 counts as a refusal and undoes the optimistic
						// change.
						if (result.getCode() == 1) {
							// 处理关注结果
							followChanged = true;
						} else {
							revertFollow(infoUid, is_follow);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						revertFollow(infoUid, is_follow);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Sets each item with the given uid to the opposite of the requested state, e.g. a failed
	 * follow (1) restores 0; a null uid matches nothing, and the list is redrawn either way.
	 */
	private void revertFollow(String infoUid, int is_follow) {
		for (int i = 0; i < adapter.getCount(); i++) {
			InformationNum num = adapter.getItem(i);
			if (infoUid != null && infoUid.equals(num.getInfo_uid())) {
				num.setIs_following(is_follow == 1 ? 0 : 1);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		InformationApi.getInformationNumList(this, lastPos, pageSize,
				new ForumListCallback<JsonInformationNumList>(pageSize) {

					@Override
					public void onDataState(int actionType,
							JsonInformationNumList result) {
						// Each action type only adjusts the footer, load-more and the tips; the
						// full-page empty or network tip is shown only while lastPos is still
						// null, that is, before any page has loaded.
						switch (actionType) {
						case 7:
							footView.showNoMore();
							listView.setmEnableDownLoad(false);
							listView.removeFooterView(footView);
							break;
						case 8:
							footView.showLoading();
							listView.setmEnableDownLoad(true);
							listView.addFooterView(footView);
							break;
						case 16:
							listView.setmEnableDownLoad(true);
							footView.showRetry();
							if (lastPos == null) {
								emptyTips.showNetworkError();
							}
							break;
						case 96:
							footView.showNoMore();
							listView.setmEnableDownLoad(false);
							if (lastPos == null) {
								emptyTips.showEmpty("暂无咨询号");
							}
							listView.removeFooterView(footView);
							break;
						default:
							break;
						}

						// The cursor moves on whenever a result is present, whatever the action
						// type.
						if (result != null) {
							lastPos = result.getPos();
						}
					}

					@Override
					public void onDataLoaded(JsonInformationNumList result) {
						// An empty or missing item list returns early, leaving the current items
						// in place.
						emptyTips.hide();
						if (result.getCode() == 1) {
							if (result.getData() == null
									|| result.getData().getInfouser() == null
									|| result.getData().getInfouser().size() == 0) {
								return;
							}

							// A null cursor means first page, so old items are cleared before the
							// new ones are added.
							if (lastPos == null) {
								adapter.clear();
							}
							adapter.addItems(result.getData().getInfouser());
						} else {
							if (lastPos == null) {
								// The message dialog appears only for a first-page error; errors
								// on later pages show nothing here.
								tipDialog.showMessage(result.getMsg(), true);
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The publisher page sets RESULT_OK after a follow change, so the list reloads from page
		// one to pick up the new state.
		if (resultCode == RESULT_OK) {
			lastPos = null;
			loadData();
		}
	}

	@Override
	public void finish() {
		// The broadcast goes out after super.finish, and only when followChanged is set, so
		// receivers registered for that action learn the followed set changed.
		super.finish();
		if (followChanged) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("action_information_my_care_change"));
		}
	}

}
