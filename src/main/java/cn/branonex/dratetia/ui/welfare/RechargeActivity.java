/*
 * Collects the target number for a recharge order and lets the user pick one of two recharge ways.
 * It sends the order through ApiClient after a confirmation dialog. rechargeWay is shared by the
 * radio handlers and both submit methods. The public submit(View) checks the input and shows the
 * dialog, and only the dialog's OK button calls the private submit(String). That method opens
 * SuccessActivity with the returned order id.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.JsonCallback;
import cn.branonex.dratetia.utils.ToastUtils;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

    /**
     * 1 means way one and 0 means way two. The value picks the prompt text in the empty-input
     * toast and is sent unchanged to the recharge call.
     */
    private int rechargeWay = 1;
    private RadioButton wayOneRadio;
    private RadioButton wayTwoRadio;
    private EditText numberInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_rebate_way;
    }

    @Override
    protected void initViews() {
        // The amount is only displayed, and a missing extra shows 0. For example, 12.5 is rendered
        // by MessageFormat as "￥12.5".
        double money = getIntent().getDoubleExtra("money", 0);
        setupToolbar();
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setText(R.string.recharge_money);
        TextView moneyView = (TextView) findViewById(R.id.moneyView);
        moneyView.setText(MessageFormat.format("￥{0}", money));
        wayOneRadio = (RadioButton) findViewById(R.id.radioButton1);
        wayTwoRadio = (RadioButton) findViewById(R.id.radioButton2);
        numberInput = (EditText) findViewById(R.id.numberEditView);
        // Pre-fills the field with the recharge number held by AccountManager.
        numberInput.setText(AccountManager.getInstance().getRechargeNumber());

    }

    private void setupToolbar() {
        setBackNavigation();
        getToolbar2().setTitle(getString(R.string.recharge_way));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both handlers set both buttons, so only one is checked and it matches rechargeWay.
     */
    public void selectWayOne(View view) {
        rechargeWay = 1;
        wayOneRadio.setChecked(true);
        wayTwoRadio.setChecked(false);
    }

    public void selectWayTwo(View view) {
        rechargeWay = 0;
        wayOneRadio.setChecked(false);
        wayTwoRadio.setChecked(true);
    }


    public void submit(View view) {
        final String number = numberInput.getText().toString();
        // Only an empty field is rejected; the number's format is not checked.
        if (TextUtils.isEmpty(number)) {
            String msg;
            if (rechargeWay == 0) {
                msg = "手机号码";
            } else {
                msg = "油卡号码";
            }
            ToastUtils.show(this, "请输入正确的" + msg);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_delivery_confirm, null, false);
            // number was captured as final before the dialog, so OK sends exactly the text shown
            // in the confirmation, even if the field changes later.
            String message = "你要充值的号码：" + number;
            TextView textView = (TextView) dialogView.findViewById(R.id.messageView);
            textView.setText(message);
            // Cancel has a null listener, so only OK reaches the network call.
            AppUtils.createDialogBuilder(this)
                    .setView(dialogView)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submit(number);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    private void submit(String number) {
        // The product id comes from the "data" extra and defaults to 0 when it is absent.
        long productId = getIntent().getLongExtra("data", 0);
        ApiClient.getInstance().recharge(new JsonCallback<JSONObject>(this, "充值") {
            @Override
            protected void onSuccess(Activity context, JSONObject data) throws JSONException {
                // Skips navigation if the activity is no longer usable when the response arrives.
                if (!isContextInvalid()) {
                    JSONObject jsonData = data.getJSONObject("data");
                    // A missing orderId becomes 0. Type 1 is passed to SuccessActivity along with
                    // the id.
                    long orderId = jsonData.optLong("orderId", 0);
                    Intent intent = new Intent(context, SuccessActivity.class);
                    intent.putExtra("data", orderId);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }

            @Override
            protected void onFailure(Activity context, int code, String message, JSONObject data) throws JSONException {
                // A code of -1 shows no tip; any other failure shows the server's message through
                // tips.
                if (code != -1) {
                    tips.showError(message);
                }
            }
        }, productId, rechargeWay, number);
    }
}
