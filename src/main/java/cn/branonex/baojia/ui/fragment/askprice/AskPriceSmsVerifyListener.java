/*
 * Passes the SMS verification dialog's input back to the ask-price activity. On confirm it sends
 * the typed captcha and SMS code, the activity's phone number and the ticket from the earlier
 * result to the activity's SMS view model. Cancel does nothing.
 */
package cn.branonex.baojia.ui.fragment.askprice;

import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.baojia.model.SmsSendModel;
import cn.branonex.baojia.widget.dialog.SmsVerifyDialog;

class AskPriceSmsVerifyListener implements SmsVerifyDialog.Listener {
    final AskFloorPriceNewActivity activity;
    final JsonGlobalResult result;

    AskPriceSmsVerifyListener(AskFloorPriceNewActivity askFloorPriceNewActivity, JsonGlobalResult jsonGlobalResult) {
        this.activity = askFloorPriceNewActivity;
        this.result = jsonGlobalResult;
    }

    @Override // cn.branonex.baojia.widget.dialog.SmsVerifyDialog.Listener
    public void onConfirm(String captChar, String smsCode) {
        // The cast assumes result.data holds a SmsSendModel; any other type throws
        // ClassCastException here.
        this.activity.smsViewModel.verifySmsCode(this.activity.phone, captChar, smsCode, ((SmsSendModel) this.result.data).getApi_ticket());
    }

    @Override // cn.branonex.baojia.widget.dialog.SmsVerifyDialog.Listener
    public void cancel() {
    }
}
