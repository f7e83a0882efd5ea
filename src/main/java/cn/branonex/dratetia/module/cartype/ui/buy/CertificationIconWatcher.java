/*
 * Shows or hides the activity's certificationIcon after every edit of the watched field, based
 * only on whether the text is empty.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The icon beside the certificate number shows while a number is typed. */
class CertificationIconWatcher implements TextWatcher {
    private final CompleteLoanInformationActivity activity;

    CertificationIconWatcher(CompleteLoanInformationActivity activity) {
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
        // A null certificationIcon is skipped, so edits still go through without an icon to
        // update.
        if (activity.certificationIcon != null) {
            // GONE rather than INVISIBLE, so an empty field frees the icon's space; one character,
            // even a space, makes it visible.
            activity.certificationIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
