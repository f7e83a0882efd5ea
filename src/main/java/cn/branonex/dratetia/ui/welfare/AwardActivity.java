/*
 * Shows one award order, identified by the long id that start() puts in the "data" extra. An id of
 * 0, which is also the default when the extra is missing, finishes at once. Otherwise
 * AccountManager checks login, and once it is ready loadAwardOrder fetches the order through
 * ApiClient and bindOrder fills the text views. The back icon either finishes or, when comeFrom is
 * 1, returns to WelfareActivity.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.Activity2;
import cn.branonex.dratetia.model.welfare.AwardOrder;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardActivity extends BaseActivity {

    /**
     * The activityLayout block, shown only when the order carries an Activity2 and hidden
     * otherwise.
     */
    private View contentView;
    
    /**
     * Read from the "comeFrom" extra; start() never sets it, so orders opened through start() keep
     * 0 and the back icon simply finishes.
     */
    private int comeFrom = 0;
    
    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, AwardActivity.class);
        intent.putExtra("data", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_award;
    }
    
    @Override
    protected void initViews() {
        final long orderId = getIntent().getLongExtra("data", 0);
        comeFrom = getIntent().getIntExtra("comeFrom", 0);
        
        initToolbar();
        
        contentView = findViewById(R.id.activityLayout);
        if (orderId == 0) {
            finish();
        } else {
            // The login callback's onStart shows a loading tip and onReady hides it before
            // loading; on onError the failure tip stays and no order request is made.
            AccountManager.getInstance().checkLogin(new AccountManager.StateCallback() {
                @Override
                public void onReady() {
                    tips.hideLoading();
                    loadAwardOrder(orderId);
                }

                @Override
                public void onError(String info) {
                    tips.showFailure(info);
                }

                @Override
                public void onStart() {
                    tips.showLoading("");
                }
            });
        }
    }
    
    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.selector_generic_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(comeFrom == 1){
                	Intent intent = new Intent(v.getContext(), WelfareActivity.class);
                	// With CLEAR_TOP plus SINGLE_TOP, an existing WelfareActivity in the task has
                	// the activities above it, this one included, cleared and receives the intent
                	// instead of a new instance being created.
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                	startActivity(intent);
                }else{
                	finish();
                }
            }
        });
        getToolbar2().setTitle(getString(R.string.order_detail));
    }

    private void loadAwardOrder(final long orderId) {
        ApiClient.getInstance().getAwardOrder(new JsonCallback<JSONObject>(this, "获取奖品订单详情"){
            @Override
            protected void onSuccess(Activity activity, JSONObject json) throws JSONException {
                // Binding is skipped if the activity is already closing when the response arrives;
                // a missing "data" object likewise leaves the views untouched.
                if (!isFinishing()) {
                    JSONObject root = json.optJSONObject("data");
                    if (root != null) {
                        AwardOrder order = new AwardOrder(root);
                        bindOrder(order);
                    }
                }
            }
        }, orderId);
    }
    
    private void bindOrder(AwardOrder order) {
        if (order != null) {
            // createTime is in seconds and is multiplied by 1000L for Date's milliseconds, so
            // 1600000000 becomes 1600000000000; it is shown as year-month-day hour:minute in the
            // device locale.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            ((TextView) findViewById(R.id.statusView)).setText(order.getOrderStatus());
            ((TextView) findViewById(R.id.timeView)).setText(timeFormat.format(new Date(order.getCreateTime() * 1000L)));
            ((TextView) findViewById(R.id.awardView)).setText(order.getAwardName());
            ((TextView) findViewById(R.id.wayView)).setText(order.getExchangeTypeString());
            ((TextView) findViewById(R.id.accountView)).setText(order.getRechargeAccount());
            ((TextView) findViewById(R.id.moneyView)).setText(String.format("%s元", String.valueOf(order.getOriginPrice())));
            
            // The title row sits inside contentView, so it is filled only in the branch that makes
            // that block visible.
            Activity2 activity = order.getActivity();
            if (activity != null) {
                contentView.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.nameView)).setText(activity.getTitle());
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
