/*
 * Shows one forum member's card: the forum id and user id come from the launching intent,
 * loadCardInfo fetches the card through ForumApi, and showCardInfo renders it. showCardInfo also
 * decides whether the toolbar edit item shows, whether the car number and phone are blanked, and
 * whether the call button dials. initViews must run first: it finds the views, starts the load and
 * registers with EventBus, and onDestroy unregisters. The edit item opens ForumMemberCardActivity
 * with request code 1001, and onActivityResult re-renders with the model it returns.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.event.MessageWithExtras;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.json.JsonVipCarInfo;
import cn.branonex.dratetia.model.forum.model.VipCardInfoModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.widget.HandleLineView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.helper.ViewFinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 * 论坛车牌详情
 * */
public class ForumNumDetailActivity extends BaseActivity {

    /**
     * Starts GONE in initViews and becomes VISIBLE only at the end of a complete showCardInfo, so
     * nothing shows until a card with a user has been rendered.
     */
    private View container;
    private HandleLineView handleLine;
    private View extraView;
    private View callButton;
    private TextView numberText;
    private TextView remarkText;
    private PersonHeadImageView avatarView;
    private TextView levelText;
    private TextView signText;
    private TextView carNameText;
    private TextView carNoText;
    private TextView joinTimeText;
    private TextView phoneText;
    private LoadingDataTipsView loadingTips;

    private String fid; // 论坛I'D
    private String userId; // 用户I'D

    /**
     * Last card rendered, null until the first successful load; the failure paths use it to choose
     * between the error view and keeping the old content, and the edit item sends it to the
     * editor.
     */
    private VipCardInfoModel cardModel;
    /**
     * Set only when the card carries a manage map; otherwise it keeps its previous value, false at
     * first.
     */
    private boolean isManager; // 是否管理员

    /**
     * The extra keys must match the ones initViews reads back.
     */
    public static void enter(Context context, String fid, String uid) {
        context.startActivity(new Intent(context, ForumNumDetailActivity.class)
                .putExtra("tag_forum_fid", fid).putExtra("tag_user_id", uid));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_num_detail;
    }


    private void loadCardInfo() {

        loadingTips.showContent();
        DataFactory.create(ForumApi.class).getCardInfo(fid, userId)
                .enqueue(new Callback<JsonVipCarInfo>() {
                    @Override
                    public void onResponse(Call<JsonVipCarInfo> call2, Response<JsonVipCarInfo> response2) {
                        JsonVipCarInfo response = response2.body();
                        // A missing body is treated like a failure: it shows a network error only
                        // when no card has been shown yet, and otherwise keeps the old card and
                        // just hides the tips.
                        if (response == null) {
                            if (cardModel == null) {
                                loadingTips.showNetworkError();
                            } else {
                                loadingTips.hideAll();
                            }
                            return;
                        }
                        // Code 1 is success; any other code shows the server's message in the tips
                        // view.
                        if (response.getCode() == 1) {
                            cardModel = response.getData();
                            // When success carries no data, it returns without hiding the tips or
                            // touching the shown card.
                            if (cardModel == null) return;
                            showCardInfo(cardModel);
                            loadingTips.hideAll();
                        } else {
                            loadingTips.showMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonVipCarInfo> call, Throwable throwable) {
                        // Same rule as a missing body: the error view only when nothing has been
                        // rendered yet.
                        if (cardModel == null) {
                            loadingTips.showNetworkError();
                        } else {
                            loadingTips.hideAll();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 1001 is the request code used by the toolbar edit item; the editor returns the
                // updated card under the same extra key that was sent.
                case 1001:
                    if (data != null) {
                        VipCardInfoModel cardModel = data.getParcelableExtra("extra_card_model");
                        if (cardModel != null) {
                            this.cardModel = cardModel;
                            showCardInfo(this.cardModel);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageWithExtras event) {
        // Closes the screen only when both the forum id and the user id in the event match this
        // card; TextUtils.equals treats two nulls as equal.
        if (event.code == 3008) {
            Bundle bundle = event.extras;
            String fid = bundle.getString("");
            String uid = bundle.getString("un_bing_no_uid");
            //退出页面
            if (TextUtils.equals(fid, this.fid) && TextUtils.equals(uid, this.userId)) {
                finish();
            }
        }
    }

    @Override
    protected void initViews() {
        userId = getIntent().getStringExtra("tag_user_id");
        fid = getIntent().getStringExtra("tag_forum_fid");


        setBackNavigation();
        getToolbar2().setTitle("");

        // Menu.FIRST is 1, so this item is the one showCardInfo later finds with findItem(1) to
        // show or hide.
        MenuItem item = ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, Menu.NONE, 1, Menu.FIRST, "");

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case Menu.FIRST:
                        // Taps before the first successful load do nothing, because there is no
                        // card to pass on yet.
                        if (cardModel != null) {
                            Intent intent = new Intent(ForumNumDetailActivity.this, ForumMemberCardActivity.class);
                            intent.putExtra("extra_fid", fid);
                            intent.putExtra("extra_card_model", cardModel);
                            intent.putExtra("extra_join_type", 1);
                            startActivityForResult(intent, 1001);
                        }
                        break;
                }
                return false;
            }
        });

        ViewFinder finder = new ViewFinder(this);

        container = finder.find(com.google.android.material.R.id.container);
        handleLine = finder.find(R.id.handle_line);
        extraView = finder.find(R.id.extra_bar);
        callButton = finder.find(R.id.header_call);

        numberText = finder.find(R.id.header_car_number);
        remarkText = finder.find(R.id.user_remark);
        avatarView = finder.find(R.id.user_avatar);
        levelText = finder.find(R.id.user_level);
        signText = finder.find(R.id.user_sign);

        carNameText = finder.find(R.id.car_series);
        carNoText = finder.find(R.id.car_number);

        joinTimeText = finder.find(R.id.join_date);
        phoneText = finder.find(R.id.user_tel);
        loadingTips = finder.find(R.id.loading_tips);

        // Kept hidden until showCardInfo has filled every field.
        container.setVisibility(View.GONE);

        loadCardInfo();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns early, leaving the container hidden, when the model or its user is null; re-running
     * it on the result from the editor overwrites every field and listener.
     */
    private void showCardInfo(VipCardInfoModel model) {
        if (model == null || model.getUser() == null) {
            return;
        }
        final UserInfo userInfo = model.getUser();

        HashMap<String, String> manage = model.getManage();
        if (manage != null) {
            // Manager when is_manager is "1" or is_admin is anything but "0", and an absent
            // is_admin also counts; for example is_manager "0" with is_admin "2" gives true.
            isManager = model.getManage().get("is_manager").equals("1") || !"0".equals(model.getManage().get("is_admin"));
        }

        // Only managers and the card's owner see the edit item.
        if (isManager || userInfo.getUid().equals(UserPrefs.getUid(this))) {
            getToolbar2().getMenu().findItem(1).setVisible(true);
        } else {
            getToolbar2().getMenu().findItem(1).setVisible(false);
        }

        //车牌 有牌号时支持长按复制
        if (!TextUtils.isEmpty(model.getNo())) {
            // Shows prefix plus number, with nulls turned to empty strings; a long press copies
            // exactly the text shown.
            numberText.setText(TextFormatUtils.nullToEmpty(model.getPrefix()) +
                    TextFormatUtils.nullToEmpty(model.getNo()));
            numberText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, numberText.getText()));
                    ToastUtils.show(v.getContext(), "");
                    return true;
                }
            });
        } else {
            numberText.setText(TextFormatUtils.defaultIfEmpty(model.getNo(), ""));
            // Removes the listener so a re-render without a number can't keep copying an old one.
            numberText.setOnLongClickListener(null);
        }

        // 用户信息
        avatarView.loadAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.launch(ForumNumDetailActivity.this, userInfo.getUid());
            }
        });

        remarkText.setText(TextFormatUtils.nullToEmpty(userInfo.getBeizName())); // 备注名
        ForumImageHelper.setLevelText(levelText, userInfo.getLevel()); // 等级

        signText.setText(TextFormatUtils.defaultIfEmpty(userInfo.getSign(), ""));
        carNameText.setText(TextFormatUtils.defaultIfEmpty(userInfo.getCar_name(), ""));// 车名
        carNoText.setText(TextFormatUtils.defaultIfEmpty(model.getCarno(), "")); // 车牌号

        //加入时间
        if (TextUtils.isEmpty(model.getJoin_time())
                || "0".equals(model.getJoin_time())) {
            joinTimeText.setText("");
        } else {
            joinTimeText.setText(DateUtils.formatTimeString(model.getJoin_time(), ""));
        }
        phoneText.setText(TextFormatUtils.defaultIfEmpty(model.getPhone(), "")); // 联系电话

        // 车牌号设置为不公开，且当前用户既不是管理员也不是本人时，车牌隐藏
        // 手机号设置为不公开，且当前用户既不是管理员也不是本人时，手机号隐藏
        boolean isMySelf = userInfo.getUid().equals(UserPrefs.getUid(this));
        // Blanks a value only when it exists, the viewer is neither a manager nor the owner, and
        // its show flag is exactly "0"; a missing flag leaves it visible.
        if (!TextUtils.isEmpty(model.getCarno())
                && !isManager
                && ("0".equals(model.getShow_carno()) && !isMySelf)) {
            carNoText.setText("");
        }

        if (!TextUtils.isEmpty(model.getPhone())
                && !isManager
                && ("0".equals(model.getShow_phone()) && !isMySelf)) {
            phoneText.setText("");
        }

        // No dial action when there is no phone or the card is your own; managers always get one;
        // other users only when show_phone is not "0".
        if (TextUtils.isEmpty(model.getPhone())
                || isMySelf) {
            callButton.setOnClickListener(null);
        } else if (isManager) {
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and doesn't place the
                    // call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + model.getPhone()));
                    startActivity(intent);
                }
            });
        } else if (!"0".equals(model.getShow_phone())) {
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + model.getPhone()));
                    startActivity(intent);
                }
            });
        } else {
            callButton.setOnClickListener(null);
        }

        container.setVisibility(View.VISIBLE);
    }

}
