/*
 * Shows a pageable list of hot followed topics, with load-more at the bottom and a retry button in
 * the footer. Each response's users, topics and info users go into one InformationAdapter. lastPos
 * holds the paging cursor; while it is null the response is treated as the first page, which
 * clears the adapter and can show a full-page empty or network tip.
 */
package cn.branonex.dratetia.ui.information;

import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.InformationApi;
import cn.branonex.dratetia.model.information.JsonInformationList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.information.adapter.InformationAdapter;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

/**
 * 其他用户关注页面
 */
public class InformationOtherCareList extends BaseActivity {

	private InformationAdapter adapter;

	private FootView footView;

	private PullRefreshListView listView;

	private LoadingDataTipsView emptyTips;

	private String lastPos;
	/**
	 * Given only to the callback; getHotCareList itself is not passed a page size.
	 */
	private int pageSize = 20;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_information_other_care_list;
	}

	@Override
	protected void initViews() {
		initBaseTitle();
		getTitleBar().setTitle("热门关注");

		listView = (PullRefreshListView) findViewById(R.id.information_other_list);
		emptyTips = (LoadingDataTipsView) findViewById(R.id.no_data_tip);

		footView = new FootView(this);
		adapter = new InformationAdapter(this);
		// The footer is added before setAdapter and hidden at the end of initViews, so it only
		// appears once a load state changes it.
		listView.addFooterView(footView);
		listView.setAdapter(adapter);

		footView.retryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry puts the footer into its loading state, then asks again with the current
				// lastPos.
				footView.showLoading();
				loadData();
			}
		});

		listView.setLoadingMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData();
			}
		});

		listView.setHeadPullEnabled(false);
		footView.hide();
		loadData();
	}

	@Override
	public void onClick(View view) {

	}

	private void loadData() {
		InformationApi.getHotCareList(this, lastPos,
				new ForumListCallback<JsonInformationList>(pageSize) {

					@Override
					public void onDataState(int actionType,
							JsonInformationList result) {
						// The error case turns load-more off, so after a failure more pages come
						// only through the footer's retry.
						switch (actionType) {
						case 7:
							footView.showNoMore();
							listView.setmEnableDownLoad(false);
							footView.hide();
							break;
						case 8:
							footView.showLoading();
							listView.setmEnableDownLoad(true);
							break;
						case 16:
							listView.setmEnableDownLoad(false);
							footView.showRetry();
							if (lastPos == null) {
								emptyTips.showNetworkError();
							}
							break;
						case 96:
							footView.hide();
							listView.setmEnableDownLoad(false);
							if (lastPos == null) {
								emptyTips.showEmpty("资讯为空");
							}
							break;
						default:
							break;
						}

						if (result != null) {
							lastPos = result.getPos();
						}
					}

					@Override
					public void onDataLoaded(JsonInformationList result) {
						// Responses whose code isn't 1 are dropped without any message, and an
						// empty topic list leaves the list as it is.
						if (result.getCode() == 1) {
							if (result.getData() == null
									|| result.getData().getTopic() == null
									|| result.getData().getTopic().size() == 0) {
								return;
							}

							if (lastPos == null) {
								adapter.clear();
								// The empty or error tip is hidden only when a first page with
								// topics arrives.
								emptyTips.hide();
							}

							adapter.setUsers(result.getData().getUser());
							adapter.addTopics(result.getData().getTopic());
							adapter.setInfoUsers(result.getData().getInfo_user());
							// The header is switched off on every load, and the list redraws once
							// after all the setters.
							adapter.setShowHeader(false);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
}
