package cn.branonex.dratetia.module.cartype.ui.buy;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.utils.ToastUtils;

/**
 * The loan screen's car type, fetched by id: it is priced at the first down payment ratio and
 * its loan offers are asked for, as loadData does for a model passed in.
 */
class CarTypeResponseListener implements CarTypeApi.Callback<CarTypeModel> {
    private final BuyCarApplyLoanActivity activity;

    CarTypeResponseListener(BuyCarApplyLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CarTypeModel carType) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.carType = carType;
        activity.updatePricing(activity.downpaymentRatio);
        activity.requestQuote(false);
    }

    @Override
    public void onFailure(String message) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        ToastUtils.showShortToast(activity, message);
    }
}
