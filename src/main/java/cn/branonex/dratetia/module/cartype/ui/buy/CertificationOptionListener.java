/*
 * Ties the certification field to LoanOptionListener's dialog: OK stores the index via
 * setCertificationType and shows that certificationOptions entry in certificationText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The certification row's option dialog. */
class CertificationOptionListener extends LoanOptionListener {

    CertificationOptionListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * The index is null only when nothing valid was tapped and the original value was null.
     */
    @Override
    void store(Integer index) {
        activity.model.setCertificationType(index);
    }

    @Override
    TextView row() {
        return activity.certificationText;
    }

    @Override
    String[] options() {
        return activity.certificationOptions;
    }
}
