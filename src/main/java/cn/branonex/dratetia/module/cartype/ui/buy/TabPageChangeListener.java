/*
 * Ties the driverLicense field to LoanOptionListener's dialog: OK stores the index via
 * setDriverLicense and shows that driverLicenseOptions entry in driverLicenseText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The driverLicense row's option dialog. */
class TabPageChangeListener extends LoanOptionListener {

    TabPageChangeListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * The index is null only when nothing valid was tapped and the original value was null.
     */
    @Override
    void store(Integer index) {
        activity.model.setDriverLicense(index);
    }

    @Override
    TextView row() {
        return activity.driverLicenseText;
    }

    @Override
    String[] options() {
        return activity.driverLicenseOptions;
    }
}
