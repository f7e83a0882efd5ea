/*
 * Shows a delivery order's details for the long id that start() puts in the "data" extra. An id of
 * 0 finishes at once; otherwise login is checked, and once it is ready loadOrder fetches the order
 * through ApiClient.getDeliveryOrder. bindOrder then fills the fields and shows the courier block
 * only when a courier name is set.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.DeliveryOrder;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryOrderActivity extends BaseActivity {
    
    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, DeliveryOrderActivity.class);
        intent.putExtra("data", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_order;
    }

    @Override
    protected void initViews() {
        initToolbar();
        final long orderId = getIntent().getLongExtra("data", 0);
        // 0 is getLongExtra's default, so a missing extra and an explicit 0 both close the screen
        // without a request.
        if (orderId == 0) {
            finish();
        } else {
            AccountManager.getInstance().checkLogin(new AccountManager.StateCallback() {
                // onReady does not hide the login loading tip; loadOrder shows loading again, and
                // the request callbacks hide it.
                @Override
                public void onReady() {
                    loadOrder(orderId);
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
        setBackNavigation();
        getToolbar2().setTitle(getString(R.string.order_detail));
    }
    
    private void loadOrder(final long orderId) {
        tips.showLoading("");
        ApiClient.getInstance().getDeliveryOrder(new JsonCallback<JSONObject>(DeliveryOrderActivity.this, "获取订单详情") {
            @Override protected void onSuccess(Activity activity, JSONObject object) throws JSONException {
                // getJSONObject, unlike optJSONObject, throws when "data" is missing, so the
                // method leaves before bindOrder and no fields are filled.
                if (!isFinishing()) {
                    tips.hideLoading();
                    JSONObject root = object.getJSONObject("data");
                    DeliveryOrder order = new DeliveryOrder(root);
                    bindOrder(order);
                }
            }

            // On failure only the loading tip is hidden; the fields keep their layout defaults and
            // no message is shown here.
            @Override
            protected void onFailure(Activity activity, int err, String msg, JSONObject errorBody) throws JSONException {
                if (!isFinishing()) {
                    tips.hideLoading();
                }
            }
        }, orderId);
    }
    
    private void bindOrder(DeliveryOrder order) {
        // createTime is in seconds; multiplying by the long literal 1000L gives milliseconds and
        // keeps the product a long even if the getter returns an int.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        ((TextView) findViewById(R.id.statusView)).setText(order.getStatus());
        ((TextView) findViewById(R.id.timeView)).setText(timeFormat.format(new Date(order.getCreateTime() * 1000L)));
        ((TextView) findViewById(R.id.goodsNameView)).setText(order.getGoodsName());
        ((TextView) findViewById(R.id.nameView)).setText(order.getAddresseeName());
        ((TextView) findViewById(R.id.phoneView)).setText(order.getAddresseePhone());
        ((TextView) findViewById(R.id.addressView)).setText(order.getAddresseeAddress());
        
        // isEmpty treats null and "" alike, so layout1 with the courier company and tracking
        // number stays hidden until a courier name is set; the tracking number is not checked on
        // its own.
        if (TextUtils.isEmpty(order.getCourier())) {
            findViewById(R.id.layout1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.companyView)).setText(order.getCourier());
            ((TextView) findViewById(R.id.deliveryView)).setText(order.getCourierNumber());
        }
    }

    @Override
    public void onClick(View v) {
    }
}
