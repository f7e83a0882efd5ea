/*
 * Shows a paged list of new members for one forum, whose id comes from the intent extra. initView
 * wires the list, a footer "more" button and an auto-load listener, shows a loading indicator and
 * requests the first page of 20 through AccountApi. Pull-to-refresh from the top is turned off, so
 * new data comes only from loading more. The "say hi to all" button opens an arc menu centred on
 * itself, but only for a logged-in user with a non-empty list.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.view.View;
import android.view.Window;

import account.AccountApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.PersonListAdapter;
import cn.branonex.dratetia.ui.forum.widget.ArcMenu.ArcMenuDialog;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import prefs.HelpPrefs;
import prefs.Preferences;

import com.dodola.rocoo.Hack;

/**
 * 欢迎新车友列表
 */
public class ForumNewPersonListActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the forum id.
     */
    public static String forumIdExtra = "tag_forum_id";

    PullRefreshListView listView;
    private int pageSize = 20;
    PersonListAdapter adapter;
    View sayHiView;
    String forumId;
    String forumName;
    LoadingDataTipsView loadingTips;
    boolean isRefreshing;
    FootView footView;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_new_person_list;
    }

    @Override
    protected void initView() {
        forumId = getIntent().getStringExtra(forumIdExtra);
        setupTitle();
        listView = (PullRefreshListView) findViewById(R.id.new_person_list_view);
        loadingTips = (LoadingDataTipsView) findViewById(R.id.data_tips);
        adapter = new PersonListAdapter(this, forumId, handler);
        footView = new FootView(this);
        sayHiView = findViewById(R.id.say_all_hi);

        listView.setHeadPullEnabled(false);
        listView.setAdapter(adapter);
        //显示更多点击监听
        footView.moreView.setOnClickListener(new MoreClickListener(this));
        //滑动监听，判断是否需要自动加载更多数据
        listView.setLoadingMoreListener(new LoadMoreListener(this));

        sayHiView.setOnClickListener(this);
        sayHiView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
        // The button starts invisible, so it takes no space-dependent taps until it is shown.
        sayHiView.setVisibility(View.INVISIBLE);

        loadingTips.showLoading();
        loadPersonList();
    }

    private void setupTitle() {
        setBackNavigation();
        getToolbar().setTitle("欢迎新车友");
    }

    /**
     * 加载新人列表
     */
    final void loadPersonList() {
        AccountApi.getNewPersonList(this, forumId, pageSize, forumName, new PersonListCallback(this, pageSize));
    }

    /**
     * 显示帮助提示
     */
    public void showHelpTipIfNeeded() {
        // The tip is requested only when the first help flag is false and the second is true, and
        // only while the stored count is below 3, that is, at most for counts 0, 1 and 2.
        if (!HelpPrefs.getBoolean(this, "help_key_chelunhui_hi") && HelpPrefs.getBoolean(this, "help_key_need_complete")) {
            int showTimes = Preferences.getInt(this, Preferences.CHELUNHUI_SAY_COUNT);
            if (showTimes < 3) {
                AccountApi.getHelpInfo(new HelpCallback(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sayHiView) {
            sayHiToAll(v);
        }
    }

    /**
     * 在按钮中心位置弹出菜单
     */
    private void sayHiToAll(View v) {
        if (LoginChecker.getInstance().checkLogin((Context) this)) {
            // With an empty list there is no one to greet, so the menu is not shown.
            if (adapter.getCount() == 0) {
                return;
            }
            int[] position = new int[2];
            v.getLocationOnScreen(position);
            // Top of the content area in window coordinates; subtracting it turns screen Y into Y
            // within the content view.
            int barHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

            // The compound assignment also updates position[0]. Example: left 100 and width 200
            // give x = 200; top 500, height 80 and barHeight 75 give y = 465.
            int x = position[0] += (v.getWidth() / 2);
            int y = (position[1] + v.getHeight() / 2 - barHeight);
            ArcMenuDialog dialog = new ArcMenuDialog(this, x, y);
            dialog.setMenuItemListener(new ArcMenuItemListener(this));
            dialog.show();
        }
    }
}
