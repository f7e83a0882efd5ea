package cn.branonex.dratetia.module.cartype.ui.detail;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import api.CarTypeApi;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.courier.login.LoginRouter;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.utils.account.AccountUtils;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.ui.forum.adapter.HelpChooseAdapter;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dodola.rocoo.Hack;

import java.util.List;

/**
 * Lists help-me-choose topics for one series, with paging and a toolbar action for posting a
 * topic.
 */
public class HelpChooseActivity extends BaseActivity {
    YFootView footView;

    View loadingView;
    PageAlertView alertView;
    ListView listView;
    HelpChooseAdapter listAdapter;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_act_help_choose;
    }

    @Override
    protected void initViews() {
        initBaseTitle();
        getToolbar().setTitle("帮选车");
        seriesId = getIntent().getStringExtra("series_id");
        seriesName = getIntent().getStringExtra("series_name");
        listView = (ListView) findViewById(R.id.m_ct_help_choose_list);
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.m_ct_alert);
        listAdapter = new HelpChooseAdapter(this);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, listView);
        // Reaching the footer requests the next page.
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreItems();
            }
        });
        listView.addFooterView(footView);
        listView.setAdapter(listAdapter);
        loadItems();
        MenuItem menuItem = getToolbar().getMenu().add("发帖").setIcon(R.drawable.m_ct_forum_send_topic);
        menuItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Logged-out users are sent to login instead of the posting screen.
                if (!AccountUtils.isLogin(HelpChooseActivity.this)) {
                    LoginRouter.startLogin(HelpChooseActivity.this);
                } else {
                    Intent intent = new Intent(HelpChooseActivity.this, ForumSendTopicActivity.class);
                    intent.putExtra("topic_type", "18");
                    intent.putExtra("car_series_id", seriesId);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * Loads the next page, using carTypeId as the cursor. It does nothing while carTypeId is
     * empty, which is the case before the first page returns or when it was empty.
     */
    final void loadMoreItems() {
        if (!TextUtils.isEmpty(carTypeId)) {
            CarTypeApi.getHelpChooseTopics(carTypeId, seriesId, new JsonCallback<List<TopicItem>>() {
                @Override
                public void onPostExecute(List<TopicItem> result, Error error) {
                    if (error == null && result != null) {
                        if (result.isEmpty()) {
                            // An empty page means the end; the footer switches to no more and the
                            // cursor is left unchanged.
                            footView.showNoMore();
                            return;
                        }
                        listAdapter.add(result);
                        // The last item's cartypeid becomes the cursor for the next request.
                        carTypeId = result.get(result.size() - 1).getCartypeid();
                    }
                }
            });
        }
    }

    String carTypeId;
    private String seriesId;
    private String seriesName;

    private void loadItems() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // The first request is made with carTypeId still unset, since it is only assigned from
        // loaded results.
        CarTypeApi.getHelpChooseTopics(carTypeId, seriesId, new JsonCallback<List<TopicItem>>() {
            @Override
            public void onPreExecute() {
                alertView.hide();
            }

            @Override
            public void onPostExecute(List<TopicItem> result, Error error) {
                loadingView.setVisibility(View.GONE);
                if (error == null && result != null) {
                    listView.setVisibility(View.VISIBLE);
                    // The list is shown even when empty, so the footer can display its no-more
                    // state.
                    if (result.isEmpty()) {
                        footView.showNoMore();
                        return;
                    }
                    listAdapter.add(result);
                    // The cursor is set from the last item, so loadMoreItems continues after this
                    // page.
                    carTypeId = result.get(result.size() - 1).getCartypeid();
                } else {
                    alertView.show(error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
