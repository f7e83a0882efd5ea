/*
 * Shows the first step of group creation. On init it loads the user's create-group status from the
 * server and builds two lists of group tiers: forum-exclusive tiers under one header per forum,
 * and common tiers. Each tier row shows how many groups of that tier the user may still create.
 * Its action button either explains why none can be made, with a shortcut to the rules page, or
 * opens step two with the tier model and the POI name from the launching intent. The page finishes
 * itself when the create-success broadcast arrives, and onDestroy cancels the status request.
 */
package cn.branonex.dratetia.ui.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.group.CreateGroupForumModel;
import cn.branonex.dratetia.model.group.CreateGroupStatusModel;
import cn.branonex.dratetia.model.group.JsonCreateGroupStatus;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.support.clutils.helper.ViewFinder;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;

import org.apache.http.Header;

/**
 * 类的介绍 ：建群页面
 */
public class GroupCreateStepOneActivity extends BaseActivity {

    private View container;
    private LinearLayout forumContainer;
    private LinearLayout commonContainer;
    private TextView commonTitle;
    private String poiName;

    private View ruleButton;

    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_step_one;
    }

    @Override
    protected void init() {
        // poiName may be null; it is only passed on unchanged to step two.
        poiName = getIntent().getStringExtra("extra_poi_name");

        initTitle();

        ViewFinder finder = new ViewFinder(this);
        findViews(finder);

        bindData();
    }

    private void initTitle() {
        initBaseTitle();
        getToolbar().setTitle("创建群组(1/2)");
    }

    private void findViews(ViewFinder finder) {
        container = finder.find(R.id.group_create_step_one_container);
        commonTitle = (TextView) finder.find(R.id.group_create_step_one_common_title);
        forumContainer = (LinearLayout) finder.find(R.id.group_create_step_one_forum_content);
        commonContainer = (LinearLayout) finder.find(R.id.group_create_step_one_common_content);
        ruleButton = finder.find(R.id.group_create_step_one_group_rule);
    }

    private void bindData() {
        ruleButton.setOnClickListener(this);

        // Loading starts only after findViews, because its callback fills container,
        // forumContainer and commonContainer.
        loadGroupStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_create_step_one_group_rule:
                // Opens the group rules page in the in-app browser; the limit dialog's positive
                // button reaches this branch through performClick.
                Intent ruleIntent = new Intent(this, CommonBrowserActivity.class);
                ruleIntent.putExtra("news_url", "http://rules.example/group/rule.html");
                startActivity(ruleIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Adds the create-success action to the given filter, and handleBroadcast finishes this
        // page when that action arrives.
        filter.addAction("action_group_create_success");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("action_group_create_success".equals(intent.getAction())) {
            finish();
        }
    }

    private View createGroupRow(final CreateGroupStatusModel statusModel, boolean showLeftIcon) {
        // Inflating with a null parent drops the root layout params from the row XML, so the
        // LinearLayout it is added to supplies default ones.
        View rowView = LayoutInflater.from(this).inflate(R.layout.row_group_create_step_one, null);

        ImageView iconImage = (ImageView) rowView.findViewById(R.id.row_011);
        ImageView arrowIcon = (ImageView) rowView.findViewById(R.id.row_012);
        TextView groupName = (TextView) rowView.findViewById(R.id.row_02);
        TextView groupDesc = (TextView) rowView.findViewById(R.id.row_03);
        TextView actionButton = (TextView) rowView.findViewById(R.id.row_04);

        // showLeftIcon toggles the row_012 arrowIcon view; forum rows pass true and common rows
        // pass false.
        if (showLeftIcon) {
            arrowIcon.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }

        // Tier type strings map to icons, and an unknown type leaves whatever image the row layout
        // declares.
        if ("normal".equals(statusModel.getType())) {
            iconImage.setImageResource(R.drawable.group_icon_normal);
        } else if ("senior".equals(statusModel.getType())) {
            iconImage.setImageResource(R.drawable.group_icon_senior);
        } else if ("super".equals(statusModel.getType())) {
            iconImage.setImageResource(R.drawable.group_icon_super);
        } else if ("vip1".equals(statusModel.getType())) {
            iconImage.setImageResource(R.drawable.group_icon_vip1);
        } else if ("vip2".equals(statusModel.getType())) {
            iconImage.setImageResource(R.drawable.group_icon_vip2);
        } else if ("vip3".equals(statusModel.getType())) {
            iconImage.setImageResource(R.drawable.group_icon_vip3);
        }

        groupName.setText(statusModel.getTitle());

        // Three states drive the description and the selected state of the action button. A total
        // of 0 means the level is too low, and total minus used of 0 means the quota is spent.
        // Otherwise the remaining count shows in red; total 3 and used 1 give 你可创建2个.
        if (statusModel.getTotal() == 0) {
            groupDesc.setText(String.format("%d人/群(等级不够)", statusModel.getMembers()));
            actionButton.setSelected(true);
        } else {
            int can = statusModel.getTotal() - statusModel.getUsed();

            if (can == 0) {
                actionButton.setSelected(true);
                groupDesc.setText(String.format("%d人/群(可创建名额已用完)", statusModel.getMembers()));
            } else {
                groupDesc.setText(Html.fromHtml(String.format("%d人/群(你可创建<font color='red'>%d</font>个)", statusModel.getMembers(), can)));
            }
        }


        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click recomputes the display conditions from the model captured at build
                // time, and a too-low level takes precedence in the message.
                boolean levelNotEnough = statusModel.getTotal() == 0 ? true : false;
                boolean canUsedUp = statusModel.getTotal() > 0 && (statusModel.getTotal() - statusModel.getUsed()) == 0 ? true : false;

                if (levelNotEnough || canUsedUp) {
                    String tips = null;
                    if (levelNotEnough) {
                        tips = "你当前等级不够";
                    } else if (canUsedUp) {
                        tips = "你当前可创建名额已用完";
                    }

                    AlertDialogBuilder.with(GroupCreateStepOneActivity.this)
                            .setTitle("提示")
                            .setMessage(tips)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("查看规则", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reuses the rules button's click path so the dialog opens the
                                    // same page.
                                    ruleButton.performClick();
                                }
                            })
                            .show();
                } else {
                    // Only a tier with remaining quota reaches step two, and it carries the tier
                    // model under group_create_model.
                    Analytics.onEvent(GroupCreateStepOneActivity.this, "250_group_create_click", "2");
                    Intent createIntent = new Intent(GroupCreateStepOneActivity.this, GroupCreateStepTwoActivity.class);
                    createIntent.putExtra("group_create_model", statusModel);
                    createIntent.putExtra("extra_poi_name", poiName);
                    startActivity(createIntent);
                }
            }
        });

        return rowView;
    }

    private View createDivider() {
        LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLP.leftMargin = DensityUtils.dip2px(this, 40.0F);
        View dividerView = new View(this);
        dividerView.setBackgroundColor(0xffebebeb);
        dividerView.setLayoutParams(dividerLP);
        return dividerView;
    }

    private void loadGroupStatus() {
        // The handle is kept so onDestroy can cancel it; onStart shows the loading dialog that the
        // success branch dismisses.
        request = GroupApi.getCreateGroupStatus(new JsonHttpCallback<JsonCreateGroupStatus>() {
            @Override
            public void onSuccess(JsonCreateGroupStatus jsonObject) {
                // Only code 1 builds the page. Any other code shows the server message through
                // showError and adds no rows.
                if (jsonObject.getCode() == 1) {
                    tipDialog.dismiss();

                    container.setVisibility(View.VISIBLE);
                    List<CreateGroupStatusModel> commonModels = jsonObject.getData().getGroup_common();
                    List<CreateGroupForumModel> forumModels = jsonObject.getData().getForum_list();

                    // A forum with no tier list is skipped. Otherwise its header is added first,
                    // so a forum whose tiers all have total 0 shows a header with no rows.
                    if (forumModels != null && !forumModels.isEmpty()) {
                        for (int i = 0; i < forumModels.size(); i++) {
                            List<CreateGroupStatusModel> groupForums = forumModels.get(i).getGroup_forum();

                            if (groupForums == null || groupForums.size() <= 0) {
                                continue;
                            }

                            TextView titleView = new TextView(GroupCreateStepOneActivity.this);
                            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            titleView.setPadding(DensityUtils.dip2px(GroupCreateStepOneActivity.this, 15.0F),
                                    DensityUtils.dip2px(GroupCreateStepOneActivity.this, 10.0F),
                                    DensityUtils.dip2px(GroupCreateStepOneActivity.this, 15.0F),
                                    DensityUtils.dip2px(GroupCreateStepOneActivity.this, 10.0F));
                            titleView.setTextColor(getResources().getColor(R.color.common_desc));
                            // For a forum named X the header reads 会长专属(X俱乐部).
                            titleView.setText("会长专属(" + forumModels.get(i).getName() + "俱乐部)");
                            titleView.setBackgroundResource(R.drawable.shape_top_bottom_line_gray_bg);
                            forumContainer.addView(titleView);

                            // hasForumRow puts a divider before each shown row except the first in
                            // this forum, so tiers skipped for total 0 never leave a stray
                            // divider.
                            boolean hasForumRow = false;
                            for (int j = 0; j < groupForums.size(); j++) {
                                CreateGroupStatusModel statusModel = groupForums.get(j);

                                // Forum tiers with total 0 are left out, unlike common tiers,
                                // which appear with the level-too-low text.
                                if (statusModel.getTotal() > 0) {
                                    // 加分割线
                                    if (hasForumRow) {
                                        forumContainer.addView(createDivider());
                                    }

                                    View forumView = createGroupRow(statusModel, true);
                                    forumContainer.addView(forumView);
                                    hasForumRow = true;
                                }
                            }
                        }
                    } else {
                        // With no forum tiers the forum block is hidden and the common header is
                        // retitled as the only choice.
                        forumContainer.setVisibility(View.GONE);
                        commonTitle.setText("请选择群等级");
                    }

                    // An empty or missing common list hides both its header and its container.
                    if (commonModels == null || commonModels.isEmpty()) {
                        commonTitle.setVisibility(View.GONE);
                        commonContainer.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < commonModels.size(); i++) {
                            CreateGroupStatusModel statusModel = commonModels.get(i);

                            View commonView = createGroupRow(statusModel, false);
                            commonContainer.addView(commonView);

                            // 加分割线
                            if (i < commonModels.size() - 1) {
                                // Dividers follow every row but the last, so three tiers produce
                                // row, divider, row, divider, row.
                                commonContainer.addView(createDivider());
                            }
                        }
                    }
                } else {
                    tipDialog.showError(jsonObject.getMsg(), false);
                }
            }

            @Override
            public void onStart() {
                tipDialog.showLoading("加载中");
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failure replaces the loading dialog with an error, and nothing retries on its
                // own.
                tipDialog.showError("网络错误，请重试", false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // request is null if the activity is destroyed before loadGroupStatus ran.
        if (request != null) {
            request.cancel(true);
        }
        super.onDestroy();
    }
}
