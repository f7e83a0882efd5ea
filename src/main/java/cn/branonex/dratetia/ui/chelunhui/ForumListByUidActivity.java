/*
 * Shows the list of forums a user belongs to, fetched by a user id taken from intent extras, and
 * acts on a tapped row according to a mode flag. initView reads the extras first, then sets the
 * toolbar title and the list, then starts the fetch. That order matters because initToolbar and
 * the click listener both read type and uid. In mode 1 a tap sends a recruit request that links
 * the gid extra to the tapped forum and closes the screen on success. In any other mode it opens
 * that forum's main area, and network callbacks switch the loading view and the alert view.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.chelunbar.BisForumListModel;
import cn.branonex.dratetia.model.chelunbar.JsonForumListModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.adapter.ForumListAdapter;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import cn.branonex.dratetia.utils.account.AccountUtils;

import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

public class ForumListByUidActivity extends BaseActivity {

    private String uid;
    private PageAlertView alertView;
    private View loadingView;
    private ListView listView;
    private ForumListAdapter adapter;

    private String gid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myforum_list;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initView() {
        // type defaults to 0 when the extra is absent, which selects browse mode; only the value 1
        // selects recruit mode.
        type = getIntent().getIntExtra("extra_type", 0);
        uid = getIntent().getStringExtra("extra_uid");
        gid = getIntent().getStringExtra("extra_gid");

        // This must run after the extras are read, since the title depends on both type and uid.
        initToolbar();
        setupViews();

        loadForumList();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed finish runs on that same UI thread.
     */
    private Handler handler = new Handler();
    private int type;

    private void setupViews() {
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);

        listView = (ListView) findViewById(R.id.myforum_listview);
        adapter = new ForumListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so they are shifted by the header count
                // before indexing the adapter. With one header, position 1 maps to adapter item 0.
                // Taps on headers, or on rows past the adapter's items, fall outside the range and
                // are ignored.
                int offset = listView.getHeaderViewsCount();
                if (position < offset || position >= (offset + adapter.getCount())) {
                    return;
                }
                ForumModel model = (ForumModel) adapter.getItem(position - offset);
                if (type == 1) {
                    joinGroup(model.getFid());
                } else {
                    ForumMainAreaActivity.start(ForumListByUidActivity.this, model.getFid());
                }
            }
        });
    }

    private void joinGroup(String fid) {
        // gid is forwarded as read from the intent and may be null if that extra was not passed.
        GroupApi.recruitToForum(gid, fid, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            public void handleResult(JsonBaseResult m) {
                // Code 1 means the recruit succeeded; any other code shows the server's message
                // instead.
                if (m.getCode() == 1) {
                    loadingTips.showSuccess("招募成功");
                    // The 300 ms delay lets the success tip show before the activity closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 300);
                } else {
                    loadingTips.showFail(m.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                loadingTips.showNetError();
            }

            @Override
            public void onStart() {
                loadingTips.showLoading("提交中...");
            }
        });
    }

    private void loadForumList() {
        // Requests up to 25 forums for uid; the null argument is passed through unchanged.
        ForumApi.getUserForumList(this, uid, 25, null, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleForumList((JsonForumListModel) o);
            }

            public void handleForumList(JsonForumListModel m) {
                // Responses with a code other than 1 are dropped, so the list and the alert stay
                // as they were.
                if (m.getCode() == 1) {
                    BisForumListModel data = m.getData();
                    // A missing data block is treated like an empty forum list, so the empty-state
                    // alert is shown instead of a crash.
                    if (data == null) {
                        data = new BisForumListModel();
                    }
                    List<ForumModel> forum = data.getForum();
                    if (forum == null || forum.size() == 0) {
                        alertView.show("还没有加入车轮会", R.drawable.alert_history);
                    } else {
                        alertView.hide();
                        adapter.setData(forum);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                alertView.showNetError(null);
            }

            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    private void initToolbar() {
        // title and back
        if (type == 1) {
            getToolbar().setTitle("选择招募的车轮会");
        } else {
            // The result of AccountUtils.getUid is dereferenced, so it must not be null. A null
            // uid just makes the comparison false and picks the other user's title.
            if (AccountUtils.getUid(this).equals(uid)) {
                getToolbar().setTitle("我的车轮会");
            } else {
                getToolbar().setTitle("TA的车轮会");
            }
        }
        initBaseTitle();
    }


}
