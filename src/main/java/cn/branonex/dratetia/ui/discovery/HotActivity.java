/*
 * Lists hot activities page by page. initView builds the adapter, the load-more footer and the
 * pull-refresh list, with head pulling turned off, and then requests the first page. Every request
 * goes through loadPage, which asks DataCache for pageSize items after the current cursor. It
 * passes a HotCallback that carries the page size and the page number.
 */
package cn.branonex.dratetia.ui.discovery;

import android.view.View;
import android.widget.ProgressBar;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.DataCache;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.LoadMoreHelper;
import cn.branonex.dratetia.ui.main.adapter.DiscoveryAdapter;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.dratetia.widget.TitleLayout;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

public class HotActivity extends BaseActivity
{
	/**
	 * Number of items asked for per request. It is also passed to HotCallback with each page.
	 */
	private final int pageSize = 20;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_discovery_hot;
	}

	@Override
	protected void initView()
	{
		getTitleLayout().setTitle("热门活动");
		getTitleLayout().addButton(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new BackClickListener(this));
		adapter = new DiscoveryAdapter(this);
		loadMoreHelper = new LoadMoreHelper(this);
		loadMoreHelper.getMoreView().setOnClickListener(new MoreClickListener(this));
		listView = (PullRefreshListView) findViewById(R.id.list_view);
		alertView = (PageAlertView) findViewById(R.id.alert);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		listView.setAdapter(adapter);
		listView.setOnUpdateTask(new RefreshTask(this));
		listView.setLoadingMoreListener(new LoadMoreListener(this));
		listView.setHeadPullEnabled(false);
		// page is still its default of 0 here, so the first request starts from a null cursor.
		loadPage(page);
	}

	@Override
	public void onClick(View v)
	{

	}

	void loadPage(final int page)
	{

		// Pages 0 and 1 both restart from a null cursor. Any higher page reuses the cursor field
		// as it stands; for example, loadPage(2) sends whatever cursor currently holds.
		if (page == 0)
		{
			cursor = null;
		}
		else if (page == 1)
		{
			cursor = null;
		}

		DataCache.loadDiscoveryList(pageSize, cursor, 0, new HotCallback(this, pageSize, page));
	}

	int page;
	/**
	 * Paging position sent with each request. Only loadPage writes it in this class, and it only
	 * ever sets it to null.
	 */
	String cursor;
	PullRefreshListView listView;
	DiscoveryAdapter adapter;
	LoadMoreHelper loadMoreHelper;
	PageAlertView alertView;
	ProgressBar loadingBar;
}
