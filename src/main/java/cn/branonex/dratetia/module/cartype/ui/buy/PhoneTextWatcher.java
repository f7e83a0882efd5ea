package cn.branonex.dratetia.module.cartype.ui.buy;

import android.text.Editable;
import android.text.TextWatcher;

/** The applicant's phone number typed on the loan screen goes to the application and its completion. */
class PhoneTextWatcher implements TextWatcher {
    private final BuyCarApplyLoanActivity activity;

    PhoneTextWatcher(BuyCarApplyLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.loanInfo != null) {
            activity.loanInfo.setMobilePhone(s.toString().trim());
            activity.updateCompletionPercent();
        }
    }
}
