/*
 * Copies the certificate number into the activity's model after each edit of the watched field.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.text.Editable;
import android.text.TextWatcher;

/** The certificate number typed goes to the model. */
class CertificationNumberWatcher implements TextWatcher {
    private final CompleteLoanInformationActivity activity;

    CertificationNumberWatcher(CompleteLoanInformationActivity activity) {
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
        // Trimmed, so "  123 " is stored as "123" and a field of only spaces stores an empty
        // string; model must be set before the first edit.
        activity.model.setCertificationNumber(s.toString().trim());
    }
}
