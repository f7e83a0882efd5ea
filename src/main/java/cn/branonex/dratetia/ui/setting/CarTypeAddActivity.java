/*
 * Lets the user type a car type name and submit it from a toolbar menu item. The menu listener
 * rejects empty input with a toast; otherwise submitCarType posts the name through
 * ForumApi.addCarType. Its anonymous JsonHttpCallback drives the inherited tips indicator: loading
 * on start, success and finish when the result code is 1, failure on any other code, and a network
 * error on transport failure.
 */
package cn.branonex.dratetia.ui.setting;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ToastUtils;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import com.net.http.client.callback.JsonHttpCallback;
import org.apache.http.Header;

public class CarTypeAddActivity extends BaseActivity {

    /**
     * Bound to the navigationBar view rather than the base toolbar; it carries both the back icon
     * and the submit menu.
     */
    private ClToolbar toolbar;
    private EditText nameEdit;


    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_add_cartype;
    }

    @Override
    protected void initViews() {
        initToolbar();
    }

    private void initToolbar() {
        toolbar = (ClToolbar) findViewById(R.id.navigationBar);
        toolbar.setTitle("添加车型");
        toolbar.setNavigationIcon(R.drawable.selector_generic_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.inflateMenu(R.menu.add_cartype_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the add item submits, and every branch returns false, so the click is never
                // reported as consumed.
                if (item.getItemId() == R.id.menu_add_cartype) {
                    String name = nameEdit.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.show(CarTypeAddActivity.this, "数据为空");
                        return false;
                    }
                    submitCarType(name);
                }
                return false;
            }
        });

        // nameEdit is found after the menu listener is installed. This works because the listener
        // reads it only on a click, after initViews has returned.
        nameEdit = (EditText) findViewById(R.id.cartype_name_et);
    }

    private void submitCarType(String carType) {

        ForumApi.addCarType(carType, null, new JsonHttpCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResult((JsonBaseResult) result);
            }


            @Override
            public void onStart() {
                super.onStart();
                tips.showLoading("正在提交...");
            }

            // Code 1 is the only value treated as success; on success the screen closes right
            // after the tip, on any other code it stays open with the name still entered so the
            // user can retry.
            public void handleResult(JsonBaseResult jsonBaseResult) {
                if (jsonBaseResult.getCode() == 1) {
                    tips.showSuccess("上报成功");
                    finish();
                } else {
                    tips.showFailure("上报失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // statusCode and responseString are ignored; every transport failure shows the
                // same generic network-error tip.
                tips.showNetworkError();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses tips before the base class tears down, so a tip still showing when the
        // activity closes, as right after finish on success, is removed with it.
        tips.dismiss();
        super.onDestroy();
    }
}
