package cn.branonex.dratetia.module.cartype.ui.buy;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The price typed in the calculator (grouping commas allowed) becomes the naked price; the text
 * that updateTotals writes back holds the same price and changes nothing.
 */
class NakedPriceWatcher implements TextWatcher {
    private final CarExpenseCalculatorActivity activity;

    NakedPriceWatcher(CarExpenseCalculatorActivity activity) {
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
        String digits = s.toString().replaceAll("[^0-9]", "");
        int price;
        try {
            price = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return;
        }
        if (price == activity.nakedPrice || activity.expenseCalculator == null) {
            return;
        }
        activity.nakedPrice = price;
        activity.expenseCalculator.setNakedPrice(price);
        activity.updateTaxFees();
        activity.updateInsuranceFees();
        activity.updateTotals();
        activity.nakedPriceInput.setSelection(activity.nakedPriceInput.getText().length());
    }
}
