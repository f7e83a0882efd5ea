/*
 * Searches one forum's members by nickname and returns the users ticked in the results to the
 * screen that started it. Results come in pages of 20, with a pos cursor in nextPos that is reset
 * to null for each new query, so the next response clears the list. The action button changes role
 * with state: with empty text it cancels, with text it runs a search, and after a search it
 * confirms, sending the selected users back as a parcelable list under "users". keyword remembers
 * the last searched text, so searching the same text again sends no request.
 */
package cn.branonex.dratetia.ui.forum.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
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
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.BisUserListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.ui.forum.adapter.UserSelectAdapter;
import cn.branonex.dratetia.utils.ToastUtils;

import cn.branonex.dratetia.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchForumMemberActivity extends NoStatusBarActivity {
    private EditText searchEdit;
    private View resultContainer;
    private ListView listView;
    private UserSelectAdapter adapter;
    private PageAlertView alertView;

    private YFootView footView;
    private Button actionButton;
    private View backView;

    private String forumId;
    private String keyword;
    /**
     * Cursor for the next page of the current query; null means the pending or next response
     * starts the list afresh.
     */
    private String nextPos;

    private InputMethodManager inputMethodManager;
    private View loadingView;

    /**
     * Runs after setContentView and after inputMethodManager is set, since the listeners below use
     * it.
     */
    private void initViews() {
        alertView = (PageAlertView) findViewById(R.id.alert_view);
        loadingView = findViewById(R.id.search_loading_view);
        resultContainer = findViewById(R.id.list_layout);

        // A tap here closes the screen without a result.
        backView = findViewById(R.id.search_empty_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView);
        listView.addFooterView(footView);
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchMembers(true);
            }
        });
        adapter = new UserSelectAdapter(this);
        listView.setAdapter(adapter);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setHint("搜索");

        actionButton = (Button) findViewById(R.id.search_action_btn);
        // The starting handler closes without a result; the text watcher and searchMembers replace
        // it as the state changes.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.clearFocus();
                resultContainer.setVisibility(View.GONE);

                finish();
            }
        });

        final ImageView clearImageView = (ImageView) findViewById(R.id.search_clear_iv);
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // The keyboard's search key runs a new query only when the text differs from the last
        // searched keyword. Returning false leaves the event unconsumed, so the editor's default
        // handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    if (!searchEdit.getText().toString().equals(keyword)) {
                        keyword = searchEdit.getText().toString();
                        searchMembers(false);
                    }
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text turns the button into cancel, hides the results and replaces any
                // confirm handler, so leaving then returns no result even if users were ticked.
                if ("".equals(s.toString())) {
                    actionButton.setText("取消");
                    clearImageView.setVisibility(View.GONE);
                    resultContainer.setVisibility(View.GONE);

                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                            finish();
                        }
                    });
                } else {
                    // Every non-empty edit attaches the search handler again, so typing after a
                    // search turns confirm back into search.
                    actionButton.setText("搜索");
                    clearImageView.setVisibility(View.VISIBLE);
                    resultContainer.setVisibility(View.VISIBLE);

                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                            if (!searchEdit.getText().toString().equals(keyword)) {
                                keyword = searchEdit.getText().toString();
                                searchMembers(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The exit handlers here all call finish, so the keyboard is hidden for whichever view holds
     * focus before the screen closes.
     */
    @Override
    public void finish() {
        View view = getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forumId = getIntent().getStringExtra("extra_fid");

        setContentView(R.layout.activity_search_forum_member);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
    }

    /**
     * With loadMore false this starts a new query: the button becomes confirm, the cursor resets,
     * and an empty keyword stops with a toast. With loadMore true it fetches the next page of the
     * current keyword.
     */
    private void searchMembers(boolean loadMore) {
        if (!loadMore) {
            // The button switches to confirm before the empty-keyword check, so it stays confirm
            // even when the toast stops the search.
            actionButton.setText("确定");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<UserInfo> list = (ArrayList<UserInfo>) adapter.getSelectedUsers();
                    // A result is set only when something is ticked; otherwise the screen closes
                    // with no OK result, and the caller's check for RESULT_OK skips it.
                    if (list.size() > 0) {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("users", list);
                        setResult(RESULT_OK, data);
                    }
                    finish();
                }
            });
            nextPos = null;
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShortToast(this, "请输入用户昵称");
                return;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("fid", forumId);
        map.put("nick", keyword);
        map.put("start", String.valueOf(0));
        map.put("limit", String.valueOf(20));
        // A null or empty cursor sends no pos parameter.
        if (!TextUtils.isEmpty(nextPos)) {
            map.put("pos", nextPos);
        }
        DataFactory.create(ForumApi.class).findMembers(map).enqueue(new Callback<JsonUserListModel>() {
            @Override
            public void onResponse(Call<JsonUserListModel> call, Response<JsonUserListModel> response) {
                // A missing body or a code other than 1 only hides the spinner; the list, footer
                // and cursor stay as they were.
                if (response.body() == null || response.body().getCode() != 1) {
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                BisUserListModel data = response.body().getData();
                if (data == null) {
                    data = new BisUserListModel();
                }
                List<UserInfo> user = data.getUser();
                // nextPos is still null only for the first response of a query, and that response
                // replaces the old results.
                if (nextPos == null) {
                    adapter.clear();
                }
                if (nextPos == null && (user == null || user.size() == 0)) {
                    alertView.showEmpty("不存在此用户", R.drawable.alert_user);
                } else {
                    alertView.hide();
                }
                // The cursor is stored only after the first-page checks above, because they depend
                // on its old value.
                nextPos = data.getPos();

                // 20 matches the limit sent: a full page keeps the load-more footer, and a shorter
                // one removes it.
                if (user != null && user.size() >= 20) {
                    footView.showViewMore(false);
                } else {
                    footView.removeFooter();
                }

                if (user != null) {
                    adapter.setData(user);
                }
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonUserListModel> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
        // The spinner shows only for a new query; the callback runs later and hides it on every
        // outcome.
        if (nextPos == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
