/*
 * Shows the user's blacklist as pages of user cards loaded from ChatApi. cursor holds the position
 * the server returned for the next page: while it is null the next response counts as the first
 * page, which clears the adapter and may show the empty alert. A page of 20 or more keeps a "view
 * more" footer whose tap loads the next page; a shorter page removes the footer. Request and
 * server errors only show a toast.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ChatApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.JsonBlackUserList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.adapter.UserCardAdapter;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlackMemberListActivity extends BaseActivity {

    private View emptyView;
    private PageAlertView alertView;

    private ListView listView;
    private YFootView footView;
    private UserCardAdapter adapter;

    /**
     * Next-page position from the last response; null before the first page arrives.
     */
    private String cursor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_member_list;
    }

    @Override
    public void onClick(View v) {

    }

    private void loadBlackList() {
        // Requests 20 users from the current cursor; showBlackList compares against the same 20 to
        // decide whether more remain.
        DataFactory.create(ChatApi.class).getBlackUserList(20, cursor).enqueue(new Callback<JsonBlackUserList>() {
            @Override
            public void onResponse(Call<JsonBlackUserList> call, Response<JsonBlackUserList> response) {
                ResultKt.handleResult(
                        response,
                        jsonBlackUserList -> {
                            showBlackList(jsonBlackUserList);
                            return null;
                        },
                        s -> {
                            // s is the server's error message.
                            ToastUtils.showShortToast(getBaseContext(), s);
                            return null;
                        }
                );
            }

            @Override
            public void onFailure(Call<JsonBlackUserList> call, Throwable th) {
                // A failed request shows a toast with empty text and leaves the list and cursor as
                // they were, so the footer can retry the same page.
                ToastUtils.showShortToast(getBaseContext(), "");
            }
        });
    }

    private void setupToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("");

    }

    private void setupViews() {
        emptyView = findViewById(R.id.cll_alert_box);
        alertView = findViewById(R.id.alert_page_view);

        listView = findViewById(R.id.user_list_view);
        footView = new YFootView(this, R.drawable.dratetia_empty_foot_view);
        // The footer's load-more asks for the next page using the stored cursor.
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadBlackList();
            }
        });
        footView.setListView(listView);
        // Added as not selectable, so taps on the footer don't count as list item clicks.
        listView.addFooterView(footView, null, false);

        adapter = new UserCardAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void initViews() {
        setupToolbar();
        setupViews();
        loadBlackList();
    }

    private void showBlackList(JsonBlackUserList jsonBlackUserList) {
        JsonBlackUserList.BisBlackUserListModel bisBlackUserListModel = jsonBlackUserList.getData();
        // A response without data is handled as an empty page instead of failing.
        if (bisBlackUserListModel == null) {
            bisBlackUserListModel = new JsonBlackUserList.BisBlackUserListModel();
        }
        List<UserInfo> blackUserList = bisBlackUserListModel.getUser();

        // The cursor here is still the one used for this request, so only the first page replaces
        // the adapter's items.
        if (cursor == null) {
            adapter.clear();
        }

        // The empty alert appears only when the first page has no users; a later empty page just
        // hides it.
        if (cursor == null && (blackUserList == null || blackUserList.size() == 0)) {
            alertView.showNoData("还没有黑名单", R.drawable.alert_empty_img);
        } else {
            alertView.hide();
        }

        cursor = bisBlackUserListModel.getPos();
        // Example: a first page of 20 users stores the new cursor and shows the "view more"
        // footer; a second page of 7 users is appended and the footer removed. A last page of
        // exactly 20 keeps the footer, and the next tap returns fewer.
        if (blackUserList == null || blackUserList.size() < 20) {
            // 没有更多了
            footView.removeFooter();
        } else {
            footView.showViewMore(false);
        }

        if (blackUserList != null) {
            adapter.addItems(blackUserList);
        }

        adapter.notifyDataSetChanged();

    }
}
