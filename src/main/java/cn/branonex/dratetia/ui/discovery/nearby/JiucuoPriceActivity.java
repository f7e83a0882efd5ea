/*
 * Collects a typed price for one parking lot, whose id comes from extra_id. When the submit menu
 * item is tapped, the price goes out as a parking correction of type 1. Code 1 closes the screen;
 * other results keep the input and show a tip.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ToastUtils;

import com.net.http.client.callback.JsonHttpCallback;
import org.apache.http.Header;

public class JiucuoPriceActivity extends BaseActivity {
    private String parkingId;

    private EditText priceEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiucuo_price;
    }

    @Override
    protected void initViews() {
        parkingId = getIntent().getStringExtra("extra_id");
        initToolbar();

        priceEdit = (EditText) findViewById(R.id.price_et);

    }

    private void submitPrice(String pid, int type, String price) {
        // Coordinates go as -1 next to the price string, in contrast to the location screen's type
        // 2 request with coordinates and a null price.
        ForumApi.submitParkingCorrection(pid, type, price, -1, -1, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            public void handleResult(JsonBaseResult jsonResult) {
                // Code 1 shows success and finishes; any other code shows a failure tip.
                // tipsDialog is not declared in this class, so it comes from BaseActivity.
                if (jsonResult.getCode() == 1) {
                    tipsDialog.showSuccess("提交成功");
                    JiucuoPriceActivity.this.finish();
                } else {
                    tipsDialog.showFailure("提交失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errString, Throwable t) {
                tipsDialog.showError();
            }

            @Override
            public void onStart() {
                tipsDialog.showLoading("正在提交...");
            }
        });
    }

    private void initToolbar() {
        initBaseTitle();
        getToolbar().setTitle("停车位价格");
        // toolbar is also an inherited field; the listener acts only on item id 1.
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "提交");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    Editable editable = priceEdit.getText();
                    // TextUtils.isEmpty is true only for null or zero length, so input of only
                    // spaces passes and is sent exactly as typed.
                    if (TextUtils.isEmpty(editable)) {
                        ToastUtils.show(JiucuoPriceActivity.this, "请填写价格");
                    } else {
                        submitPrice(parkingId, 1, editable.toString());
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
