/*
 * Runs the resend countdown for the delete-account captcha dialog. Each tick writes the remaining
 * whole seconds into the fragment's countdown text. On finish it hides that text and shows the
 * send-code button again. It writes straight into the fragment's fields, so those views must exist
 * before start() is called.
 */
package cn.branonex.dratetia.ui.setting;

import android.os.CountDownTimer;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.ContextUtils;

import java.util.concurrent.TimeUnit;

class CaptchaCountDownTimer extends CountDownTimer {

    final DeleteAccountCaptchaDialogFragment fragment;

    CaptchaCountDownTimer(DeleteAccountCaptchaDialogFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.countdownText.setVisibility(View.GONE);
        fragment.sendCodeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks can arrive after the fragment is gone, so this check skips the update then.
        // toSeconds truncates, so 4999 ms shows as 4.
        if (!ContextUtils.isFragmentDead(fragment)) {
            fragment.countdownText.setText(fragment.getResources().getString(R.string.dratetia_bind_mobile_retry_verify_code,
                    String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished))));
        }
    }
}
