/*
 * Activity that lists downloadable emoji packs, loaded a page at a time. initViews sets up the
 * toolbar, a header banner, a divider and a YFootView load-more footer, then requests the first
 * page. Each request calls getFaceList; handleEmojiList appends the items, stores the server's pos
 * as the cursor and decides whether the footer remains. The cursor field is the shared state:
 * while it is unset, a load is treated as the first page, which clears the adapter and shows the
 * loading view.
 */
package cn.branonex.dratetia.ui.emoji.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ChatApi;
import cn.branonex.dratetia.model.emoji.EmojiModel;
import cn.branonex.dratetia.model.emoji.JsonEmojiList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.emoji.adapter.EmojiDownloadAdapter;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadEmojiListActivity extends BaseActivity {
    private ListView listView;
    private YFootView footView;
    private View loadingView;
    private PageAlertView alertView;

    private EmojiDownloadAdapter adapter;
    /**
     * Position token from the last response. It stays null until the first page arrives, and the
     * first-page checks in handleEmojiList rely on that.
     */
    private String cursor;

    private void loadEmojiList() {
        Map<String, String> map = new HashMap<>();
        // start stays 0 and limit stays 20 on every request, so paging moves only through pos. The
        // 20 must match the page-size checks in onFailure and handleEmojiList.
        map.put("start", String.valueOf(0));
        map.put("limit", String.valueOf(20));
        if (!TextUtils.isEmpty(cursor))
            map.put("pos", cursor);

        DataFactory.create(ChatApi.class).getFaceList(map).enqueue(new Callback<JsonEmojiList>() {
            @Override
            public void onResponse(Call<JsonEmojiList> call, Response<JsonEmojiList> response) {
                loadingView.setVisibility(View.GONE);
                // A missing body is handled as a network failure, reusing onFailure's alert and
                // retry logic with a null throwable.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A code other than 1 is a server-side error: its message is toasted and the list
                // is left unchanged.
                if (response.body().getCode() != 1) {
                    ToastUtils.showShortToast(DownloadEmojiListActivity.this, response.body().getMsg());
                    return;
                }
                handleEmojiList(response.body());
            }

            @Override
            public void onFailure(Call<JsonEmojiList> call, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                // With no data yet, the whole page shows a network error. Otherwise a retry footer
                // appears only when the item count is a multiple of 20, for example 40, meaning
                // the last page was full and more may exist.
                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    alertView.showAlert("网络异常", R.drawable.default_network_error);
                } else {
                    if (adapter.getData().size() % 20 == 0) {
                        footView.showMessage("点击重新加载", true);
                    }
                }
            }
        });

        // Runs right after enqueue, before the callback can be delivered on the main thread, so
        // the spinner shows only for the first page.
        if (TextUtils.isEmpty(cursor)) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void initToolbar() {
        getToolbar2().setTitle("表情");
        setBackNavigation();
    }

    private void initViews2() {
        loadingView = findViewById(R.id.loadingView);
        alertView = findViewById(R.id.alertView);
        listView = findViewById(R.id.my_list_view);
        ImageView topIv = new ImageView(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The banner height keeps a 10:27 ratio to the screen width; a width of 1080 px gives 400
        // px.
        int imgHeight = displayMetrics.widthPixels * 10 / 27;
        topIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        topIv.setLayoutParams(new AbsListView.LayoutParams(-1, imgHeight));
        topIv.setImageResource(R.drawable.icon_emoji_header);
        // The header is added as not selectable.
        listView.addHeaderView(topIv, null, false);

        // 列表底部的分割线
        View footerView = new View(this);
        footerView.setBackgroundColor(getResources().getColor(R.color.colorDivider));
        // -1 is MATCH_PARENT, and the divider is 1 px tall.
        footerView.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
        listView.addFooterView(footerView);

        footView = new YFootView(this, R.drawable.yfoot_view_bg);
        footView.setListView(listView);
        // Load-more calls loadEmojiList again, which sends the current cursor to fetch the next
        // page.
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadEmojiList();
            }
        });
        listView.addFooterView(footView);

        adapter = new EmojiDownloadAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emoji_list;
    }

    @Override
    protected void initViews() {
        initToolbar();
        initViews2();
        loadEmojiList();
    }

    @Override
    public void onClick(View view) {

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadEmojiListActivity.class));
    }

    private void handleEmojiList(JsonEmojiList resp) {
        JsonEmojiList.BisEmojiList bis = resp.getData();
        if (bis == null) {
            bis = new JsonEmojiList.BisEmojiList();
        }
        List<EmojiModel> items = bis.getImface();
        // A null cursor marks the first page, so the adapter is cleared and a reload replaces the
        // list rather than appending to it.
        if (cursor == null) {
            adapter.clear();
        }
        // The empty-state alert appears only when the first page has no items.
        if (cursor == null && (items == null || items.size() == 0)) {
            alertView.showAlert("还没有可以下载表情包", R.drawable.default_empty_forum);
        } else {
            alertView.hide();
        }
        // The cursor is updated before the next load-more can fire, so that request asks for the
        // page after this one.
        cursor = bis.getPos();
        // A short page, for example 12 items, ends paging and removes the footer; a full page of
        // 20 keeps the view-more footer.
        if (items == null || items.size() < 20) {
            footView.removeFooter();
        } else {
            footView.showViewMore(false);
        }
        if (items != null) {
            adapter.addData(items);
        }
        adapter.notifyDataSetChanged();
    }
}
