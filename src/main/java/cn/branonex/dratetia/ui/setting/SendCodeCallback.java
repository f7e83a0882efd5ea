/*
 * Handles the first step's code request. The submit button is enabled again on every outcome;
 * success closes the tip dialog and opens the update screen for the phone, while a refusal or
 * failure shows its message in the dialog.
 */
package cn.branonex.dratetia.ui.setting;

import cn.branonex.dratetia.model.BaseResult;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The answer to the first step's code request: on success the next step opens for the phone. */
class SendCodeCallback implements Callback<BaseResult> {

    private final SecurityGetCodeActivity activity;
    /**
     * The number captured when the request was made, so edits to the input during the request do
     * not change which phone the next step gets.
     */
    private final String phone;

    SendCodeCallback(SecurityGetCodeActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void success(BaseResult result, Response response) {
        // Enabled first, before the branch, so the button is usable again whether or not the next
        // step opens.
        activity.bindPhoneView.submitButton.setEnabled(true);
        if (result.isSuccess()) {
            // The tip dialog is dismissed only on success; on refusal it stays up and shows the
            // server's message.
            activity.tipDialog().dismiss();
            activity.openUpdateScreen(phone);
        } else {
            activity.tipDialog().showMessage(result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        activity.bindPhoneView.submitButton.setEnabled(true);
        activity.tipDialog().showMessage("网络错误，请检查网络连接。");
    }
}
