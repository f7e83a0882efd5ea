/*
 * Shows a list of rookie action entries fetched from the forum API. init sets the toolbar, finds
 * the views, creates the adapter, gives it a column width and starts the single load. The width is
 * the screen width minus 80 dp, divided by 7: on a 1080 px screen at density 3 that is (1080 -
 * 240) / 7 = 120 px. A response with code 1 and a non-empty list fills the adapter; a failure
 * shows a network alert only while the list is still empty, and the loading view is visible from
 * onStart to onFinish.
 */
package cn.branonex.dratetia.ui.message;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.message.JsonRookieActionListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.message.adapter.RookieActionAdapter;
import com.dratetia.support.clutils.utils.DensityUtils;

import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

/**
 * 新手行动计划
 */
@Deprecated
public class RookieActionListActivity extends BaseActivity {

    private int columnWidth;
    private ListView listView;
    private View loadingView;
    private RookieActionAdapter adapter;
    private PageAlertView alertView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rookie_action_list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void init() {
        initTitle();
        // Must run before setColumnWidth, since the adapter is created here.
        initScreenViews();
        columnWidth = (int) ((this.getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dpToPxFloat(this, 80.0F)) / 7f);
        adapter.setColumnWidth(columnWidth);
        loadRookieActions();
    }

    private void loadRookieActions() {
        ForumApi.getRookieActionList(new JsonHttpCallback() {

            @Override
            public void onSuccess(Object result) {
                handleRookieActions((JsonRookieActionListModel) result);
            }

            public void handleRookieActions(JsonRookieActionListModel result) {
                if (result.getCode() == 1) {
                    List<JsonRookieActionListModel.BisRookieActionListModel> data = result.getData();

                    // A null or empty list leaves the adapter as it is, with no alert shown.
                    if (data != null && data.size() != 0) {
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void onFailure(
                    int errorNo, Header[] headers, String strMsg, Throwable e) {
                if (adapter.getCount() == 0) {
                    alertView.show("网络异常", R.drawable.alert_wifi);
                }
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

        });
    }

    private void initTitle() {
        getToolbar2().setTitle("欢迎我的车友");
        setBackNavigation();
    }

    private void initScreenViews() {
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
        listView = (ListView) findViewById(R.id.forum_action_listView);
        adapter = new RookieActionAdapter(this);
        listView.setAdapter(adapter);
    }

}
