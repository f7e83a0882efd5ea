/*
 * Shows the list of creating Dratetia Hui entries. initView connects the list view to a
 * CreatingDratetiaHuiAdapter, which also gets the animation view, and then calls loadData.
 * loadData renders any cached result at once and still asks the network for fresh data through a
 * DratetiaHuiListCallback. renderList is where a result replaces the shared models list and picks
 * between showing the list and showing the empty-state alert. onDestroy passes the activity to
 * DataCache.release before the base teardown.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.DataCache;
import cn.branonex.dratetia.model.chelunhui.CreatingDratetiaHuiModel;
import cn.branonex.dratetia.model.chelunhui.JsonCreatingDratetiaHuiListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.adapter.CreatingDratetiaHuiAdapter;
import cn.branonex.dratetia.ui.chelunhui.widget.CreatingJiayouAnimView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.client.http.cache.CacheResult;
import java.util.ArrayList;
import java.util.List;

public class CreatingDratetiaHuiListActivity extends BaseActivity
{

	/**
	 * Backing list handed to the adapter through setData. renderList clears and refills it in
	 * place, so the same list instance is reused on every render.
	 */
	List<CreatingDratetiaHuiModel> models = new ArrayList<CreatingDratetiaHuiModel>();

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_creating_chelunhui_list;
	}

	PageAlertView alertView;

	@Override
	protected void initView()
	{
		getTitleLayout().setTitle("创建中的车轮会");
		initBaseTitle();
		animView = (CreatingJiayouAnimView) findViewById(R.id.creating_jiayou_anim_view);
		loadingView = findViewById(R.id.dratetia_loading_view);
		alertView = (PageAlertView) findViewById(R.id.alert);
		listView = (ListView) findViewById(R.id.creating_chelunhui_listView);
		adapter = new CreatingDratetiaHuiAdapter(this, animView);
		listView.setAdapter(adapter);
		loadData();
	}

	private void loadData()
	{
		// The third argument, 60000L, bounds how old a cached list may be.
		CacheResult cacheResult = DataCache.getCache(JsonCreatingDratetiaHuiListModel.class, "cache_key_creating_more_friends_jiayou", 60000L);

		// A fresh enough cache is drawn first, so the screen is not blank while the network
		// request below still runs.
		if (cacheResult.hasData() && cacheResult.getData() != null)
		{
			renderList((JsonCreatingDratetiaHuiListModel) cacheResult.getData());
		}
		DataCache.loadFromNetwork(this, new DratetiaHuiListCallback(this));
	}

	/**
	 * Package-private, so code outside this class in the package can call it.
	 */
	void renderList(JsonCreatingDratetiaHuiListModel result)
	{
		// Any result whose code is not 1 is ignored, and whatever list is already shown stays.
		if (result.getCode() == 1)
		{
			List<CreatingDratetiaHuiModel> list = result.getData();
			// A null or empty list empties both the models and the adapter before showing the
			// alert, so rows from an earlier render do not linger.
			if (list == null || list.size() == 0)
			{
				models.clear();
				adapter.clear();
				adapter.setData(models);
				alertView.showMessage("没有创建中的车轮会", R.drawable.alert_history);
			}
			else
			{
				// The old rows are cleared before the new ones are added, so a cache render
				// followed by a network render never shows duplicates.
				models.clear();
				adapter.clear();
				models.addAll(list);

				adapter.setData(models);
				alertView.hide();
			}
		}

	}

	private ListView listView;

	@Override
	public void onClick(View v)
	{

	}

	View loadingView;

	private CreatingJiayouAnimView animView;
	private CreatingDratetiaHuiAdapter adapter;

	@Override
	protected void onDestroy()
	{
		DataCache.release(this);
		super.onDestroy();
	}

}
