/*
 * Ties the socialSecurity field to LoanOptionListener's dialog: OK stores the index via
 * setSocialSecurity and shows that socialSecurityOptions entry in socialSecurityText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The socialSecurity row's option dialog. */
class SocialSecurityOptionListener extends LoanOptionListener {

    SocialSecurityOptionListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * Gets the original value back when the tapped index is out of range.
     */
    @Override
    void store(Integer index) {
        activity.model.setSocialSecurity(index);
    }

    @Override
    TextView row() {
        return activity.socialSecurityText;
    }

    @Override
    String[] options() {
        return activity.socialSecurityOptions;
    }
}
