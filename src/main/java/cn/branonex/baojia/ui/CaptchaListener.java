package cn.branonex.baojia.ui;

import cn.branonex.baojia.model.SmsSendModel;
import cn.branonex.baojia.widget.dialog.SmsVerifyDialog;
import cn.branonex.dratetia.model.JsonGlobalResult;

/**
 * Bridges SmsVerifyDialog to the older ask-price form: on confirm the SMS is asked for again with
 * the typed picture code, the form's phone and the api ticket of the answer that asked for the check.
 */
class CaptchaListener implements SmsVerifyDialog.Listener {
    private final AskFloorPriceActivity activity;
    private final JsonGlobalResult<SmsSendModel> result;

    CaptchaListener(AskFloorPriceActivity activity, JsonGlobalResult<SmsSendModel> result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onConfirm(String verifyCode, String cookie) {
        activity.smsViewModel.verifySmsCode(activity.userPhone, verifyCode, cookie, result.data.getApi_ticket());
    }

    @Override
    public void cancel() {
    }
}
