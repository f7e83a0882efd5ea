/*
 * Collects the receiver's name, phone and address for the order whose id arrives in the "data"
 * extra, prefilling each field from AccountUtils. confirmDelivery validates the fields in order
 * and shows a confirm dialog. Only its OK button calls submit, which sends the id and the three
 * values through ApiClient.submitDelivery. A response code of 1 opens DeliverySuccessActivity and
 * finishes; any other code toasts the server's "msg".
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.JsonCallback;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryActivity extends BaseActivity {
    
    /**
     * Defaults to 0 when the extra is missing and is passed unchanged to submitDelivery.
     */
    private long orderId;
    
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery;
    }
    
    @Override
    protected void initViews() {
        orderId = getIntent().getLongExtra("data", 0);
        initToolbar();
        
        addressEdit = (EditText) findViewById(R.id.addressEditView);
        // Each field is prefilled from account data: the address and name from AccountUtils string
        // keys, the phone from the stored user info.
        final String addr = AccountUtils.getString(DeliveryActivity.this, "shipping_addr");
        addressEdit.setText(addr);
        
        nameEdit = (EditText) findViewById(R.id.nameEditView);
        String name = AccountUtils.getString(DeliveryActivity.this, "real_name");
        nameEdit.setText(name);
        
        phoneEdit = (EditText) findViewById(R.id.phoneEditView);
        phoneEdit.setText(AccountUtils.getUserInfo(DeliveryActivity.this).getPhone());
    }
    
    private void initToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("领取详情");
    }

    @Override
    public void onClick(View v) {
    }
    
    public void confirmDelivery(View v) {
        // Checks run in order: empty name, empty phone, phone format, empty address. The first
        // failure toasts its message and returns, so each tap shows at most one message and opens
        // no dialog.
        final String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(DeliveryActivity.this, "请输入收货人姓名");
            return;
        }
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(DeliveryActivity.this, "请输入手机号码");
            return;
        }
        if (!AppUtils.isMobileNumber(phone)) {
            ToastUtils.show(DeliveryActivity.this, "请正确输入手机号码");
            return;
        }
        final String address = addressEdit.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(DeliveryActivity.this, "请输入收货地址");
            return;
        }
        
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delivery_confirm, null, false);
        // Puts name and phone on one line and the address below, so the user can check them before
        // anything is sent. The values are final so the OK listener can capture them.
        String messageText = name + " " + phone + "\n" + address;
        ((TextView) dialogView.findViewById(R.id.messageView)).setText(messageText);
        
        // Cancel passes a null listener, so that button just closes the dialog without submitting.
        AppUtils.createDialogBuilder(DeliveryActivity.this).setView(dialogView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submit(name, phone, address);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }
    
    private void submit(String name, String phone, String address) {
        ApiClient.getInstance().submitDelivery(new JsonCallback<JSONObject>(DeliveryActivity.this, "") {
            @Override protected void onSuccess(Activity activity, JSONObject object) throws JSONException {
                // The base handler runs first, and the rest only if the activity is still open;
                // tips is dismissed before the code is checked.
                super.onSuccess(activity, object);
                if (!isFinishing()) {
                    tips.dismiss();
                    try {
                        // getInt throws when "code" is missing or not numeric; the catch only
                        // prints the stack trace, so in that case no toast appears and the page
                        // stays.
                        if (object.getInt("code") != 1) {

                            ToastUtils.show(AppInitializer.getContext(), "" + object.optString("msg"));
                        } else {
                            // Uses the application context because openSuccessPage finishes this
                            // activity right after the toast is shown.
                            ToastUtils.show(AppInitializer.getContext(), "订单已提交");
                            openSuccessPage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(Activity activity, int err, String msg, JSONObject errorBody) throws JSONException {
                super.onFailure(activity, err, msg, errorBody);
                if (!isFinishing()) {
                    // Shows the callback's message; the form keeps its values, so the user can
                    // confirm again.
                    tips.showFailure(msg);
                }
            }
        }, orderId, name, phone, address);
    }
    
    private void openSuccessPage() {
        startActivity(new Intent(this, DeliverySuccessActivity.class));
        // Finishing after starting the success page takes the form off the back stack, so back
        // from that page does not return here.
        finish();
    }
}
