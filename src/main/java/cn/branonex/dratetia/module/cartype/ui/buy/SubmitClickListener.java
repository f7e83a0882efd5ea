/*
 * One listener serves two screens, and the constructor that ran decides the branch. The applicant
 * screen returns its model as the "model" extra with RESULT_OK and closes; the loan screen checks
 * the name, then the phone, adds the car id to the upload map and posts it with
 * CarTypeApi.applyLoan.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import api.CarTypeApi;
import cn.branonex.dratetia.utils.ToastUtils;

/**
 * The toolbar's submit text. On the applicant screen it hands the filled model back to the loan
 * screen; on the loan screen it sends the application once the name and phone are given.
 */
class SubmitClickListener implements View.OnClickListener {
    /**
     * Only the field matching the constructor used is set; the other stays null.
     */
    private BuyCarApplyLoanActivity loanActivity;
    private CompleteLoanInformationActivity infoActivity;

    SubmitClickListener(BuyCarApplyLoanActivity activity) {
        this.loanActivity = activity;
    }

    SubmitClickListener(CompleteLoanInformationActivity activity) {
        this.infoActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Checked first, so a listener built for the applicant screen never reaches loanActivity,
        // which is null here.
        if (infoActivity != null) {
            Intent data = new Intent();
            data.putExtra("model", infoActivity.model);
            infoActivity.setResult(Activity.RESULT_OK, data);
            infoActivity.finish();
            return;
        }
        // The name is checked before the phone, so with both empty only the name toast shows.
        if (TextUtils.isEmpty(loanActivity.loanInfo.getName())) {
            ToastUtils.showShortToast(loanActivity, "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(loanActivity.loanInfo.getMobilePhone())) {
            ToastUtils.showShortToast(loanActivity, "请输入手机号");
            return;
        }
        java.util.HashMap<String, Object> fields = loanActivity.loanInfo.getUploadServerMap();
        // Without a loaded car type the request is sent without carId.
        if (loanActivity.carType != null) {
            fields.put("carId", loanActivity.carType.getId());
        }
        CarTypeApi.applyLoan(fields, new CarTypeApi.Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.showShortToast(loanActivity, "提交成功");
                // The loan screen closes only on success; on failure it stays open so the user can
                // submit again.
                loanActivity.finish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShortToast(loanActivity, message);
            }
        }).setTag(loanActivity.getClass().getSimpleName());
    }
}
