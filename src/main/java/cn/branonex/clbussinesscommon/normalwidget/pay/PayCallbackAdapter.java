package cn.branonex.clbussinesscommon.normalwidget.pay;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.sdk.PayChannel;

/**
 * Empty defaults for channel selection and cancel, so subclasses only implement the rest; success
 * goes to onPaySuccess.
 */
public abstract class PayCallbackAdapter implements PayCallback {

    @Override
    public void onChannelSelected(PayChannel channel) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess() {
        onPaySuccess();
    }

    /** onSuccess under the name the order screens answer. */
    public void onPaySuccess() {
    }
}
