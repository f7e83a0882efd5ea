/*
 * Searches users by nickname and lists them in a paged ListView whose footer loads further pages.
 * initViews reads an optional keyword from the intent, builds the views in initViews15, and runs a
 * first search when that keyword is non-empty. The keyboard search action, the search button and a
 * RESULT_OK activity result all call setTranslucentStatus(false), which starts again from the
 * first page. The footer calls setTranslucentStatus(true) to append the next page. The keyword and
 * the server-supplied pagePos cursor are the shared state that decides whether a response replaces
 * the list or extends it.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.BisUserListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.friends.invite.FollowAdapter;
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

/**
 * 通过昵称搜索车友页面
 */

public class SearchFriendsActivity extends BaseActivity {

    /**
     * Last nickname searched; search triggers compare the input against it so an unchanged query
     * is not sent again.
     */
    private String keyword;
    private View progressView;
    private ListView listView;
    private PageAlertView alertView;
    private FollowAdapter adapter;
    /**
     * Paging cursor returned by the server. Null means the next response starts a fresh list;
     * otherwise it is sent as "pos" to fetch the following page.
     */
    private String pagePos;
    private YFootView footView;
    private InputMethodManager inputMethodManager;
    private EditText searchInput;
    private Button searchButton;
    private ImageView clearButton;

    /**
     * Page size sent as "limit"; a page with at least this many users is taken to mean more may
     * follow.
     */
    private int LIMIT = 20;
    /**
     * Sent as "start" on every request. Nothing in this class changes it, so paging advances only
     * through pagePos.
     */
    private int start = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_friends;
    }

    private void initViews15() {
        progressView = findViewById(R.id.page_loading);
        alertView = findViewById(R.id.page_alert);
        listView = findViewById(R.id.track_listView);

        footView = new YFootView(this, R.drawable.yfoot_view_bg);
        footView.setListView(listView);
        // Loading more keeps pagePos, so the request asks for the page after the last one received
        // and the response is appended.
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                setTranslucentStatus(true);
            }
        });
        // Added as a non-selectable footer before setAdapter, so it shows under the rows.
        listView.addFooterView(footView, null, false);
        adapter = new FollowAdapter(this);
        listView.setAdapter(adapter);


        searchInput = findViewById(R.id.search_content);
        searchInput.setHint("请输入要搜索车友的昵称");
        searchButton = findViewById(R.id.bt_cancel);
        clearButton = findViewById(R.id.clear_search_content);
        // Behaviour while the box is empty: hide the keyboard and close the page. The text watcher
        // below replaces this listener whenever the text changes.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query; returning false leaves the
                // editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchInput.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    // Avoids resending the same query. For example, pressing search twice on "abc"
                    // runs one request until the text changes.
                    if (!searchInput.getText().toString().equals(keyword)) {
                        keyword = searchInput.getText().toString();
                        setTranslucentStatus(false);
                    }
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // An empty box turns the button into "cancel", which closes the page, and hides
                // the clear icon. Any text turns it into "search", which runs the same
                // unchanged-keyword check as the keyboard action.
                if ("".equals(text.toString())) {
                    searchButton.setText("取消");
                    clearButton.setVisibility(View.GONE);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchInput.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                            finish();
                        }
                    });
                } else {
                    searchButton.setText("搜索");
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchInput.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                            if (!searchInput.getText().toString().equals(keyword)) {
                                keyword = searchInput.getText().toString();
                                setTranslucentStatus(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefilling fires onTextChanged, so an intent keyword also switches the button to search
        // mode and shows the clear icon.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a started activity reruns the current keyword from the first page;
        // other results change nothing here.
        if (resultCode == RESULT_OK) {
            setTranslucentStatus(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
        // The keyword and the input manager are set before initViews15 because the prefill and the
        // listeners there read them.
        keyword = getIntent().getStringExtra("extra_keyword");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews15();

        if (!TextUtils.isEmpty(keyword)) {
            setTranslucentStatus(false);
        }
    }

    // loadMore == false starts a new search from the first page
    private void setTranslucentStatus(boolean loadMore) {
        // A fresh search drops the cursor and refuses an empty keyword with a toast before any
        // request. Loading more skips that check and reuses the stored keyword.
        if (!loadMore) {
            pagePos = null;
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShortToast(this, "请输入用户昵称");
                return;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("nick", keyword);
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(LIMIT));
        // The cursor is only sent when present, so a first-page request carries just nick, start
        // and limit.
        if (!TextUtils.isEmpty(pagePos)) {
            params.put("pos", pagePos);
        }

        DataFactory.create(UserApi.class)
                .getUsersByNick(params)
                .enqueue(new Callback<JsonUserListModel>() {
                    @Override
                    public void onResponse(Call<JsonUserListModel> call2, Response<JsonUserListModel> response2) {
                        // Responses whose code is not 1 are dropped before any view changes, so
                        // the list, the alert and the indicators keep their previous state.
                        if (response2.body().getCode() != 1) {
                            return;
                        }
                        progressView.setVisibility(View.GONE);
                        BisUserListModel data = response2.body().getData();
                        if (data == null) {
                            data = new BisUserListModel();
                        }
                        List<UserInfo> users = data.getUser();
                        // A null pagePos here means this answers a fresh search, so old rows are
                        // cleared and an empty result shows the no-user alert. On later pages an
                        // empty result just hides the alert.
                        if (pagePos == null) {
                            adapter.clear();
                        }
                        if (pagePos == null && (users == null || users.size() == 0)) {
                            alertView.showMessage("不存在此用户", R.drawable.alert_no_user);
                        } else {
                            alertView.hide();
                        }
                        // The new cursor is stored before the footer decision, so the next
                        // load-more continues from it.
                        pagePos = data.getPos();
                        // With LIMIT 20, a page of 20 users keeps the load-more footer, while 7
                        // users or none removes it as the last page.
                        if (users != null && users.size() >= LIMIT) {
                            footView.showViewMore(false);
                        } else {
                            footView.removeFooter();
                        }
                        if (users != null) {
                            adapter.addAll(users);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<JsonUserListModel> call2, Throwable th) {
                        // A failure only hides the indicator. The list and cursor stay as they
                        // were, so loading more asks for the same page again.
                        progressView.setVisibility(View.GONE);
                    }
                });
        // enqueue returns before its callback runs, so showing the indicator here still comes
        // before the hide in onResponse or onFailure. It is shown only for first-page searches.
        if (pagePos == null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

}
