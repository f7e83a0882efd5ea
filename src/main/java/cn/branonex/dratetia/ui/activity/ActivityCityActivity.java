/*
 * Shows every activity for one city in a list: it reads the city name and code from the launching
 * intent, titles the screen with the name, and requests activities for that code through
 * ActivityApi, 20 at a time. Pull-down refresh is turned off, so new pages come only through the
 * load-more listener and the footer's action view. Those handlers and the response handler are all
 * built with this activity, and the package-private loadActivities lets them start a new request.
 */
package cn.branonex.dratetia.ui.activity;

import android.view.View;

import cn.branonex.dratetia.ui.activity.adapter.ActivityListAdapter;
import api.ActivityApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.TitleLayout;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

public class ActivityCityActivity extends BaseActivity {

    /**
     * Intent extra keys: a caller must put both, because the name feeds the title and the code
     * feeds every request.
     */
    public static String KEY_CITY_NAME = "tag_city_name";
    public static String KEY_CITY_CODE = "tag_city_code";

    /**
     * 根据城市code获取活动
     * 单个城市所有活动
     */
    PullRefreshListView listView;
    LoadingDataTipsView noDataTipsView;
    FootView footView;
    ActivityListAdapter adapter;

    String keyword;
    private String cityName;
    private String cityCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_history_list;
    }

    @Override
    protected void initViews() {
        // A missing name extra leaves cityName null, and string concatenation then makes the title
        // "null活动".
        cityName = getIntent().getStringExtra(KEY_CITY_NAME);
        cityCode = getIntent().getStringExtra(KEY_CITY_CODE);

        showBackButton();
        getTitleLayout().setTitle(cityName + "活动");

        getTitleLayout().addButton(TitleLayout.Position.HORIZONTAL_RIGHT, null, new CityMoreActivitiesClickListener(this))
                .setText("更多活动");

        listView = (PullRefreshListView) findViewById(R.id.member_list);
        noDataTipsView = (LoadingDataTipsView) findViewById(R.id.no_data_tip);

        adapter = new ActivityListAdapter(this);
        footView = new FootView(this);
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView once an adapter is set.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setHeadPullEnabled(false);

        // The loading state is shown before the first request, so the empty list is not shown as
        // having no data.
        noDataTipsView.showLoading();
        footView.reset();

        listView.setLoadingMoreListener(new CityLoadMoreListener(this));

        footView.actionView.setOnClickListener(new CityFootClickListener(this));
        loadActivities();
    }


    @Override
    public void onClick(View v) {

    }

    final void loadActivities() {
        // The same page size of 20 goes to the request and to its response handler, so change both
        // together.
        ActivityApi.getActivitiesByCity(this, 20, keyword, cityCode, new CityActivitiesResponseHandler(this, 20));
    }


}
