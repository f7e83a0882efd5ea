/*
 * Shows the progress of a forum that is still being created: it reads the forum id and name from
 * the intent, fetches the creation record through ForumApi, then draws the three-step progress
 * bar, supporter avatars and a countdown. The shared model field stays null until the first
 * successful response, and the click handlers check it before acting. Completion is decided in
 * several places by the same test, supporter count at least the required count. onDestroy releases
 * the share helper, stops the countdown and cancels requests so that no callback touches the views
 * afterwards.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.common.share.ShareHelper;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import cn.branonex.dratetia.common.share.ShareReporter;
import com.dratetia.clshare.share.ShareType;
import cn.branonex.dratetia.common.share.model.ShareContent;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunhui.CreatingDratetiaHuiModel;
import cn.branonex.dratetia.model.chelunhui.JsonCreatingChelunhuiModel;
import cn.branonex.dratetia.ui.ShareActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.MyCount;
import cn.branonex.dratetia.utils.account.AccountUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;

/**
 * 车轮会创建中
 */
public class CreatingDratetiaHuiActivity extends ShareActivity {

    /**
     * Required intent extra; if it is empty, initData finishes the activity before anything is
     * loaded.
     */
    private String forumId;

    /**
     * Optional intent extra used only for the provisional title; updateViews later replaces that
     * title with the model's name.
     */
    private String forumName;
    /**
     * 包含loading的布局
     **/
    private View loadingView;
    /**
     * 包含提示信息的布局
     **/
    private PageAlertView alertView;
    /**
     * 数据布局
     **/
    private View contentView;
    /**
     * 创建车轮会按钮
     **/
    private Button createButton;
    /**
     * tips加载控制器
     **/
    private com.dratetia.libraries.clui.tips.dialog.LoadingTips tipsHelper;

    /**
     * 请求句柄
     **/
    private RequestHandle requestHandle;
    /**
     * list集合头部加油头像布局
     **/
    private LinearLayout headLayout;

    private TextView descText;

    private TextView jiayouDescText;

    private ImageView stepImage1;

    private ImageView stepImage2;

    private ImageView stepImage3;

    private TextView progressText1;

    private TextView progressText2;

    private TextView progressText3;

    private View line1;

    private View line2;

    /**
     * Holds the countdown; it is hidden when the forum is complete, when the remaining time is
     * zero, or when the timer finishes.
     */
    private View timeLayout;

    private TextView delayTimeText;
    /**
     * 创建车轮会的所有数据
     **/
    private CreatingDratetiaHuiModel model;
    /**
     * 列表页头部加油头像布局的最大显示数据
     **/
    private int avatarLimit = 5;

    private LayoutInflater inflater;

    private DisplayImageOptions imageLoader;

    private int screenWidth;

    /**
     * 分享工具
     **/
    private ShareHelper shareHelper;


    private View arrowView;

    /**
     * Created only when a countdown actually starts, so it can be null in onDestroy.
     */
    private MyCount myCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creating_chelunhui;
    }

    @Override
    protected void initData() {
        // Both extras are read before the empty-id check, so a missing name alone does not close
        // the page.
        forumId = getIntent().getStringExtra("extra_fid");
        forumName = getIntent().getStringExtra("extra_fname");
        tipsHelper = new com.dratetia.libraries.clui.tips.dialog.LoadingTips(this);
        inflater = getLayoutInflater();
        imageLoader = ImageOptions.getDefaultOptions();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The order in the else branch matters: the views must be found before listeners are bound
        // and before loadData, because the request callbacks write to those views.
        if (TextUtils.isEmpty(forumId)) {
            finish();
        } else {
            setupTitle();
            findViews();
            bindListeners();
            loadData();
        }
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        createButton.setOnClickListener(this);
        headLayout.setOnClickListener(this);
    }

    /**
     * 查找页面上所有的view
     */
    private void findViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);
        contentView = findViewById(R.id.container);
        createButton = (Button) findViewById(R.id.creating_chelunhui_btn);
        arrowView = findViewById(R.id.chelunhui_creating_arrow);
        headLayout = (LinearLayout) findViewById(R.id.chelunhui_creating_head_layout);
        // The head row is forced to 50dp, enough for the 40dp avatars added in updateViews.
        ViewGroup.LayoutParams params = headLayout.getLayoutParams();
        params.height = DensityUtils.dp2px(this, 50.0F);
        headLayout.setLayoutParams(params);
        descText = (TextView) findViewById(R.id.bar_common_desc);
        jiayouDescText = (TextView) findViewById(R.id.creating_jiayou_desc);

        stepImage1 = (ImageView) findViewById(R.id.creating_img1);
        stepImage2 = (ImageView) findViewById(R.id.creating_img2);
        stepImage3 = (ImageView) findViewById(R.id.creating_img3);

        progressText1 = (TextView) findViewById(R.id.progress_tv1);
        progressText2 = (TextView) findViewById(R.id.progress_tv2);
        progressText3 = (TextView) findViewById(R.id.progress_tv3);

        line1 = findViewById(R.id.creating_line1);
        line2 = findViewById(R.id.creating_line2);

        timeLayout = findViewById(R.id.time_layout);
        delayTimeText = (TextView) findViewById(R.id.delay_time);
    }


    /**
     * 更新页面数据
     */
    private void updateViews() {
        if (model.getFuel_users_count() >= model.getFull_fueling()) {  //等于或者大于满足创建的人数则代表已经成功创建了车轮会
            getToolbar().setTitle(model.getName() + "(已成立)");
            descText.setText("已成立，去感谢一下支持你的朋友们吧");
            stepImage1.setImageResource(R.drawable.chelunhui_creat_finished);
            stepImage2.setImageResource(R.drawable.chelunhui_creat_finished);
            stepImage3.setImageResource(R.drawable.chelunhui_creat_finished);
            // Blue 0xFF39ACFF marks finished or current steps and gray 0xFFB5B5B5 marks the
            // others; here all three steps are finished and the third label is highlighted.
            line1.setBackgroundColor(0xFF39ACFF);
            line2.setBackgroundColor(0xFF39ACFF);
            progressText1.setTextColor(0xFFB5B5B5);
            progressText2.setTextColor(0xFFB5B5B5);
            progressText3.setTextColor(0xFF39ACFF);
            // Adds a menu item with id 1, which is the id the listener below matches to open the
            // forum's main area.
            MenuHelper.addMenuItem(toolbar.getMenu(), this,
                    0, 1, 1, "查看");
            getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == 1) {
                        Intent intent = new Intent(CreatingDratetiaHuiActivity.this, ForumMainAreaActivity.class);
                        // The forum's main page is opened with the model's tfid.
                        intent.putExtra("tag_forum_model_main", model.getTfid());
                        startActivity(intent);
                    }
                    return false;
                }
            });
            createButton.setText("感谢支持我的好友");
            Analytics.onEvent(CreatingDratetiaHuiActivity.this, "296_greating_forum_share", "感谢支持我的好友");
        } else {  //创建中
            getToolbar().setTitle(model.getName() + "(创建中)");
            descText.setText("24小时内得到" + model.getFull_fueling() + "人支持即可成立");
            stepImage1.setImageResource(R.drawable.chelunhui_creat_finished);
            stepImage2.setImageResource(R.drawable.chelunhui_creating);
            stepImage3.setImageResource(R.drawable.chelunhui_creat_unfinish);
            line1.setBackgroundColor(0xFF39ACFF);
            // While the forum is still being created, only the first line is blue and the second
            // step's label is highlighted as the current one.
            line2.setBackgroundColor(0xFFB5B5B5);
            progressText1.setTextColor(0xFFB5B5B5);
            progressText2.setTextColor(0xFF39ACFF);
            progressText3.setTextColor(0xFFB5B5B5);
            createButton.setText("邀请微信好友支持");
            Analytics.onEvent(CreatingDratetiaHuiActivity.this, "296_greating_forum_share", "邀请微信好友支持");
        }
        // A count of zero gets its own prompt instead of "已有0人支持".
        if (model.getFuel_users_count() == 0) {
            jiayouDescText.setText("还没有人支持，快去邀请好友来支持吧");
        } else {
            jiayouDescText.setText("已有" + model.getFuel_users_count() + "人支持");
        }
        createButton.setBackgroundResource(R.drawable.selector_green_round_btn);
        // The listener is set again here as well as in bindListeners; either way, taps go to this
        // activity's onClick.
        createButton.setOnClickListener(this);

        List<UserInfo> users = model.getFuel_users_list();
        // Old avatars are cleared first, so a second call does not add the same avatars twice.
        headLayout.removeAllViews();
        if (users != null && users.size() > 0) {
            headLayout.setVisibility(View.VISIBLE);
            // For example, a count of 3 leaves the row with no background, and a count of 8 gives
            // it the pressable gray selector; the arrow is shown in both cases.
            if (avatarLimit >= model.getFuel_users_count()) {
                headLayout.setBackgroundResource(0);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                headLayout.setBackgroundResource(R.drawable.selector_list_item_white_gray);
                arrowView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < users.size(); i++) {

                PersonHeadImageView imageView = new PersonHeadImageView(this);

                // Each avatar is a 40dp square with a 10dp right margin, so five avatars take
                // 250dp of width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 40.0F), DensityUtils.dp2px(this, 40.0F));
                layoutParams.rightMargin = DensityUtils.dp2px(this, 10.0F);
                imageView.setLayoutParams(layoutParams);
                headLayout.addView(imageView);
                imageView.setAvatar(users.get(i).getAvatar(), false);
            }
        } else {
            headLayout.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }
        // The content only becomes visible once a model has been drawn, so a failed load leaves it
        // hidden behind the alert.
        contentView.setVisibility(View.VISIBLE);
    }

    private void startCountdown() {
        // Uses the same completion test as updateViews: a finished forum needs no countdown.
        if (model.getFuel_users_count() >= model.getFull_fueling()) {
            timeLayout.setVisibility(View.GONE);
        } else {
            int timeout = model.getRest_time();
            if (timeout == 0) {
                timeLayout.setVisibility(View.GONE);
            } else {
                // rest_time is treated as seconds and turned into milliseconds with one-second
                // ticks; for example, 3600 becomes 3600000 ms counted down in steps of 1000.
                myCount = new MyCount(timeout * 1000, 1000L);
                myCount.setCountListener(new MyCount.CountListener() {
                    @Override
                    public void onFinish() {
                        timeLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTick(long h, long m, long s) {
                        // Each field is zero-padded to two digits, so hours 1, minutes 5 and
                        // seconds 9 display as 01:05:09.
                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        String hString = decimalFormat.format(h);
                        String mString = decimalFormat.format(m);
                        String sString = decimalFormat.format(s);
                        delayTimeText.setText(hString + ":" + mString + ":" + sString);
                    }
                });
                myCount.start();
            }
        }
    }

    /**
     * 从网络获取创建中车轮会数据
     */
    private void loadData() {
        // Cancelling any request still in flight keeps an older response from overwriting the
        // model.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = ForumApi.getCreatingDratetiaHui(this, forumId, new JsonHttpCallback<JsonCreatingChelunhuiModel>() {
            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(JsonCreatingChelunhuiModel model) {
                // Only code 1 counts as success; the model is stored before updateViews and
                // startCountdown run, since both read it.
                if (model.getCode() == 1) {
                    CreatingDratetiaHuiActivity.this.model = model.getData();
                    updateViews();
                    startCountdown();
                } else {
                    // Any other code shows a failure tip and closes the page 1.5 seconds later, so
                    // the tip can still be read.
                    tipsHelper.showFailureTip("此车轮会创建失败", false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreatingDratetiaHuiActivity.this.finish();
                        }
                    }, 1500L);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a network failure the model stays null, so the button and the avatar row
                // ignore taps.
                alertView.showAlert("网络异常", R.drawable.alert_wifi);
            }
        });
    }

    /**
     * Sets a provisional title before the data arrives; the name is used when present, otherwise a
     * bare "创建中".
     */
    private void setupTitle() {
        if (!TextUtils.isEmpty(forumName)) {
            getToolbar().setTitle(forumName + "(创建中)");
        } else {
            getToolbar().setTitle("创建中");
        }
        initBaseTitle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.creating_chelunhui_btn:
                // Taps that arrive before the data has loaded are ignored.
                if (model != null) {
                    Analytics.onEvent(CreatingDratetiaHuiActivity.this, "230_forum_create_invite_click");
                    //分享
                    if (shareHelper != null) {
                        // A helper left from an earlier tap is released before a new one replaces
                        // it.
                        shareHelper.release();
                    }
                    shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_SUPPORT_BAR);
                    shareHelper.setShareListener(new ShareManager.ShareListener() {
                        @Override
                        public void onSuccess(ShareChannel platform) {
                            // A success on TYPE_CHEYOU shows a tip with an icon and reports 1; any
                            // other channel shows a plain success tip and reports 0.
                            if (platform == ShareChannel.TYPE_CHEYOU) {
                                progressDialog.showWithIcon("发送邀请成功", R.drawable.widget_tips_dialog_success_icon);
                                ShareReporter.reportShareLegacy(CreatingDratetiaHuiActivity.this,
                                        ShareType.SHARE_TYPE_SUPPORT_BAR, 1, forumId, null);
                            } else {
                                progressDialog.showSuccess("发送邀请成功");
                                ShareReporter.reportShareLegacy(CreatingDratetiaHuiActivity.this,
                                        ShareType.SHARE_TYPE_SUPPORT_BAR, 0, forumId, null);
                            }
                        }

                        @Override
                        public void onFailure(ShareChannel platform) {
                            // The failure, cancel and start callbacks skip TYPE_CHEYOU, so the
                            // progress dialog is only driven for the other channels.
                            if (platform != ShareChannel.TYPE_CHEYOU) {
                                progressDialog.showFailure("发送邀请失败");
                            }
                        }

                        @Override
                        public void onCancel(ShareChannel platform) {
                            if (platform != ShareChannel.TYPE_CHEYOU) {
                                progressDialog.cancel();
                            }
                        }

                        @Override
                        public void onStart(ShareChannel platform) {
                            if (platform != ShareChannel.TYPE_CHEYOU) {
                                progressDialog.show("发送中...");
                            }
                        }
                    });
                    // isCreator compares the signed-in user's id with the model's uid, so the
                    // share content can depend on who is sharing.
                    boolean isCreator = AccountUtils.getUid(this).equals(model.getUid());
                    // The two branches differ only in the second flag, which is true when the
                    // forum has reached its required supporter count.
                    if (model.getFuel_users_count() >= model.getFull_fueling()) {
                        shareHelper.setShareContent(new ShareContent(isCreator, true, model.getPicture(),
                                model.getName(), model.getShare_url()));
                    } else {
                        shareHelper.setShareContent(new ShareContent(isCreator, false, model.getPicture(),
                                model.getName(), model.getShare_url()));
                    }
                    // The share always goes to the TYPE_WEIXIN_CIRCLE channel.
                    shareHelper.share(ShareChannel.TYPE_WEIXIN_CIRCLE);
                }
                break;
            case R.id.chelunhui_creating_head_layout:
                if (model != null) {
                    // Opens the full supporter list for the model's fid.
                    Intent intent = new Intent(CreatingDratetiaHuiActivity.this, CreatingJiayouListActivity.class);
                    intent.putExtra("extra_forum_id", model.getFid());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (shareHelper != null) {
            shareHelper.release();
        }
        // Cancelling the timer keeps onTick and onFinish from writing to views after the activity
        // is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        // Besides the stored handle, any other ForumApi request tied to this activity is cancelled
        // as well.
        ForumApi.cancelRequests(this);
        super.onDestroy();
    }
}
