/*
 * Lists the identities of one category a page of 20 at a time and returns the tapped one to the
 * caller as its result. The category and a type arrive through the Intent built by start, and
 * without a category the screen closes at once. loadPage runs first from initViews and then from
 * the footer's more button, with pos as the paging cursor: null means the first page, and each
 * reply stores the cursor for the next one.
 */
package cn.branonex.dratetia.ui.identity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.IdentityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.identity.IdentityCategoryModel;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.model.identity.JsonIdentityModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.identity.search.IdentitySearchAdapter;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class IdentityListByCateActivity extends BaseActivity {
    /**
     * 1001 is the default; it picks the title and adds the leading 全部 row.
     */
    private int type ;
    private IdentityCategoryModel category;
    private IdentitySearchAdapter adapter;
    private YFootView footView;
    /**
     * Cursor from the last reply; null until the first page arrives.
     */
    private String pos;
    private PageAlertView alertView;
    private ListView listView;
    private View loadingView;
    private void loadPage() {
        // The full-screen spinner shows only for the first page; later pages rely on the footer.
        if (pos == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        DataFactory.create(IdentityApi.class).getIdentityList(pos, String.valueOf(20),category.getId()).enqueue(new Callback<JsonIdentityModel>() {
            @Override
            public void onResponse(Call<JsonIdentityModel> call, Response<JsonIdentityModel> response) {
                loadingView.setVisibility(View.GONE);
                ResultKt.handleSuccess(response, data -> {
                    JsonIdentityModel.BisIdentityModel identityModel = data.getData();
                    if (identityModel == null) {
                        identityModel = new JsonIdentityModel.BisIdentityModel();
                    }
                    // A first-page reply replaces whatever was listed before.
                    if (pos == null) {
                        adapter.clear();
                    }
                    List<IdentityModel> list = identityModel.getIdentity();

                    // The empty alert is shown only for an empty first page; an empty later page
                    // leaves the existing rows as they are.
                    if(pos == null && (list == null || list.size() == 0)) {
                        alertView.show("无结果", R.drawable.alert_history);
                    } else {
                        alertView.hide();
                    }
                    // Taken before pos is overwritten, because after that pos can no longer tell
                    // the first page apart.
                    boolean firstPage = pos == null;
                    pos = identityModel.getPos();
                    // A full page of 20 means more may follow, so the more button stays; a shorter
                    // page removes the footer.
                    if (list != null && list.size() >= 20) {
                        footView.showViewMore(false);
                    } else {
                        footView.removeFooter();
                    }

                    if (list != null) {
                        // The "全部" entry with id "-1" heads the first page, the one requested
                        // without a cursor. It only applies for type 1001, the default.
                        if (type == 1001 && firstPage) {
                            IdentityModel identity = new IdentityModel();
                            identity.setId("-1");
                            identity.setName("全部");
                            list.add(0, identity);
                        }
                        adapter.addItems(list);
                    }
                    // Notified even when the page had no list, so a cleared first page still
                    // refreshes the view.
                    adapter.notifyDataSetChanged();
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonIdentityModel> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // An empty list gets the page alert; otherwise a retry footer appears only when
                // the row count is a multiple of 20, e.g. 40 after two full pages for a type other
                // than 1001.
                if (adapter.getCount() == 0) {
                    alertView.show("网络异常", R.drawable.alert_wifi);
                } else if (adapter.getItems().size() % 20 == 0) {
                    footView.showMessage("点击重新加载", true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_list_by_cate;
    }

    private void setupTitle() {
        if (type == 1001) {
            getToolbar2().setTitle("选择身份");
        } else {
            getToolbar2().setTitle("设置身份");
        }
        setBackNavigation();
    }

    private void initListView() {
        loadingView = findViewById(R.id.progress);
        alertView = (PageAlertView) findViewById(R.id.pageAlertView);
        listView = (ListView) findViewById(R.id.cy_identity_search_result);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        // Each tap on the footer fetches the page after the stored pos.
        footView.setOnMoreListener(() -> loadPage());
        footView.setListView(listView);
        listView.addFooterView(footView);

        adapter = new IdentitySearchAdapter(this, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("result_identity", adapter.getItem(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void initViews() {
        // A missing extra falls back to 1001.
        type = getIntent().getIntExtra("extra_type", 1001);
        category = getIntent().getParcelableExtra("extra_identity_category");
        if (category == null) {
            finish();
            return;
        }
        setupTitle();
        initListView();
        loadPage();
    }

    public static void start(Activity context, IdentityCategoryModel category, int type, int requestCode) {
        Intent intent = new Intent(context, IdentityListByCateActivity.class);
        intent.putExtra("extra_identity_category", category);
        intent.putExtra("extra_type", type);
        context.startActivityForResult(intent, requestCode);
    }
}
