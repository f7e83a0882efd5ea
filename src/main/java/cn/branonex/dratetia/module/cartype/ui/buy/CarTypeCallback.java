package cn.branonex.dratetia.module.cartype.ui.buy;

import android.view.View;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/**
 * The calculator's car type answer: the price, seats and exhaust go to the calculator the way
 * initData sets them for a model passed in, and every figure is shown again.
 */
class CarTypeCallback implements CarTypeApi.Callback<CarTypeModel> {
    private final CarExpenseCalculatorActivity activity;

    CarTypeCallback(CarExpenseCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CarTypeModel carType) {
        activity.loadingProgressView.setVisibility(View.GONE);
        int nakedPrice;
        int seatCount;
        float displacement;
        try {
            nakedPrice = Integer.parseInt(carType.getOfficial_refer_price());
            seatCount = Integer.parseInt(carType.getSeat_nums());
            displacement = Float.parseFloat(carType.getExhaust());
        } catch (RuntimeException e) {
            // A car without a usable price, seat count or exhaust leaves the car and figures as they are.
            return;
        }
        activity.carType = carType;
        activity.nakedPrice = nakedPrice;
        activity.seatCount = seatCount;
        activity.displacement = displacement;
        activity.carModelName = carType.getSeries_name() + carType.getFull_name();
        activity.expenseCalculator.setNakedPrice(activity.nakedPrice);
        activity.expenseCalculator.setSeatCount(activity.seatCount);
        activity.expenseCalculator.setAtMostSixSeats(activity.seatCount <= 6);
        activity.expenseCalculator.setDisplacement(activity.displacement);
        activity.updateTotals();
        activity.updateTaxFees();
        activity.updateInsuranceFees();
    }

    @Override
    public void onFailure(String message) {
        activity.loadingProgressView.setVisibility(View.GONE);
    }
}
