/*
 * Shows the signed-in user's identities with their verification state and lets the user apply for
 * or withdraw verification. loadStatus fetches the list, drops honor identities and builds one row
 * per identity with addIdentityRow. A row tap remembers that row's identity and status label in
 * identityModel and statusView; cancelAuth and onActivityResult later relabel that view, so the
 * row tapped last is the one they change. Applying opens IdentitySubmitActivity with request code
 * 1001, which onActivityResult matches on return.
 */
package cn.branonex.dratetia.ui.identity;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.IdentityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.model.identity.JsonIdentityStatus;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Iterator;
import java.util.List;

public class IdentityStatusListActivity extends BaseActivity {
    private LinearLayout container;
    private LoadingDataTipsView loadingTips;
    private View contentView;
    private TextView hintView;
    /**
     * Filled from the last status reply, with the entries whose if_honor is 1 removed.
     */
    private List<IdentityModel> identities;

    private View createDivider() {
        View view = new View(this);
        // A one-pixel, full-width line that goes after every row.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(0xFFE1E1E1);
        return view;
    }

    private void loadStatus() {
        loadingTips.showContent();
        DataFactory.create(IdentityApi.class)
                .getUserIdentityStatus()
                .enqueue(new Callback<JsonIdentityStatus>() {
                    @Override
                    public void onResponse(Call<JsonIdentityStatus> call, Response<JsonIdentityStatus> response) {
                        ResultKt.handleResult(
                                response,
                                data -> {
                                    loadingTips.hideAll();
                                    identities = data.getData();
                                    // A missing or empty list shows a text tip and leaves the
                                    // content view hidden.
                                    if (identities == null || identities.size() == 0) {
                                        loadingTips.showTip("还没有选择身份");
                                    } else {
                                        // Removes honor entries through the iterator, which allows
                                        // deleting while looping without a
                                        // ConcurrentModificationException.
                                        for (Iterator<IdentityModel> iterator = identities.iterator(); iterator.hasNext(); ) {
                                            IdentityModel identityModel = iterator.next();
                                            if(identityModel.getIf_honor() == 1) {
                                                iterator.remove();
                                            }
                                        }
                                        contentView.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < identities.size(); i++) {
                                            addIdentityRow(identities.get(i));
                                        }
                                    }
                                    return null;
                                },
                                msg -> {
                                    // An error reply from the server is reported through tips once
                                    // the loading view is cleared.
                                    loadingTips.hideAll();
                                    tips.showFailure(msg, true);
                                    return null;
                                }
                        );
                    }

                    @Override
                    public void onFailure(Call<JsonIdentityStatus> call, Throwable t) {
                        // A transport failure shows the network error in place of the list.
                        loadingTips.showNetworkError();
                    }
                });
    }

    /**
     * Status label and identity of the row tapped last, used to relabel that row without
     * rebuilding the list.
     */
    private TextView statusView;
    private IdentityModel identityModel;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code passed to IdentitySubmitActivity.start; a returned id that
        // matches the remembered identity marks it pending (0) and relabels its row.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            String id = data.getStringExtra("tag_identity_id");
            if (identityModel != null && identityModel.getId().equals(id) && statusView != null) {
                identityModel.setAuth_status(0);
                statusView.setText("申请中");
            }
        }
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        getToolbar2().setTitle("认证身份");
        container = (LinearLayout) findViewById(R.id.cy_ll_content);
        loadingTips = (LoadingDataTipsView) findViewById(R.id.loading_tips);
        hintView = (TextView) findViewById(R.id.cy_identity_tips);
        contentView = findViewById(R.id.cy_sv_content);
        contentView.setVisibility(View.GONE);
        loadStatus();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_status_list;
    }

    private void addIdentityRow(IdentityModel identity) {
        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Padding is converted from dp to pixels: 12 dp on the sides, 15 dp at top and bottom.
        rl.setPadding(DensityUtils.dp2px(12.0F), DensityUtils.dp2px(15.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(15.0F));
        rl.setBackgroundResource(R.drawable.selector_white_row);

        TextView title = new TextView(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        title.setText(identity.getName());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);

        TextView tv = new TextView(this);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv.setLayoutParams(rightParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);

        rl.addView(title);
        rl.addView(tv);

        // Identities that cannot be verified get a fixed grey label, and their click does nothing.
        if (identity.getIf_can_auth() == 1) {
            // 身份权限验证
            if (identity.getAuth_status() == 0) {
                // Status 0 is a pending request, shown as 申请中 in blue.
                title.setTextColor(0xFF4C4C4C);
                tv.setText("申请中");
                tv.setTextColor(getResources().getColor(R.color.forum_dan_blue));
            } else if (identity.getAuth_status() == 1) {
                // Status 1 is verified: orange title with an icon and a disabled grey label.
                title.setTextColor(0xFFFD8400);
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.verify_pending_icon, 0, 0, 0);
                title.setCompoundDrawablePadding(DensityUtils.dp2px(2.0F));
                tv.setText("已认证");
                tv.setTextColor(0xFFC7C7C7);
                tv.setEnabled(false);
            } else if (identity.getAuth_status() == 2) {
                // Status 2 can apply; any other status value leaves the label empty.
                title.setTextColor(0xFF4C4C4C);
                tv.setText("申请认证");
                tv.setTextColor(getResources().getColor(R.color.forum_dan_blue));
            }
        } else {
            title.setText(identity.getName());
            title.setTextColor(0xFF4C4C4C);
            tv.setText("不支持认证");
            tv.setTextColor(0xFFC7C7C7);
            tv.setEnabled(false);
        }

        rl.setOnClickListener(v -> {
            if (identity.getIf_can_auth() == 1) {
                // Stored before any dialog or screen opens, so the reply handlers know which row
                // to relabel.
                statusView = tv;
                identityModel = identity;
                // Pending rows offer to withdraw, status 2 opens the application screen, and
                // verified rows do nothing on tap.
                if (identity.getAuth_status() == 0) {
                    // 取消申请
                    AlertDialogs.create(v.getContext())
                                .setTitle("是否取消认证申请")
                                    .setPositiveButton("是", (dialog, which) -> cancelAuth(identity))
                                            .setNegativeButton("否 ", null)
                                                    .show();
                } else if (identity.getAuth_status() == 2) {
                    IdentitySubmitActivity.start(this, identity.getId(), identity.getTip(), 1001);
                }
            }
        });

        // Each row is followed by a divider, the last row included.
        container.addView(rl);
        container.addView(createDivider());
    }

    private void cancelAuth(IdentityModel identity) {
        // A null identity does nothing.
        if (identity == null) {
            return;
        }
        tips.showLoading("取消中..");
        DataFactory.create(IdentityApi.class)
                .cancelAuth(identity.getId())
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        ResultKt.handleResult(response, result -> {
                            tips.showSuccess("取消成功", false);
                            // Withdrawing moves the identity back to status 2, so a later tap
                            // opens the application screen again.
                            identity.setAuth_status(2);
                            // Relabels the row remembered at tap time.
                            if (identityModel != null && statusView != null) {
                                statusView.setText("申请认证");
                            }
                            return null;
                        }, error -> {
                            tips.showFailure(error, false);
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                        tips.showNetworkError();
                    }
                });
    }
}
