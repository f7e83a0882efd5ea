/*
 * Handles the answer to requestQuote: the refresh flag picks append or replace, pageNo advances
 * only on success, and pendingRequest is cleared either way so ListScrollListener can ask again.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.LoanFinanceProviderModel;
import cn.branonex.dratetia.utils.ToastUtils;

/**
 * One page of loan offers: a new query (refresh false) replaces the list, a further page adds to
 * it; a page shorter than 20 ends the list.
 */
class LoanQuoteListener implements CarTypeApi.Callback<List<LoanFinanceProviderModel>> {
    private final BuyCarApplyLoanActivity activity;
    private final boolean refresh;

    LoanQuoteListener(BuyCarApplyLoanActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(List<LoanFinanceProviderModel> offers) {
        finish();
        // True comes from scrolling via requestQuote(true) and appends; false replaces the list.
        if (refresh) {
            activity.loanAdapter.addData(offers);
        } else {
            activity.loanAdapter.setData(offers);
        }
        activity.pageNo++;
        // A full page of 20 keeps paging on; 12 offers shows the end text and turns both footer
        // flags off.
        boolean hasMore = offers.size() >= 20;
        activity.footView.updateFoot(hasMore ? "" : "没有更多了", hasMore, hasMore);
    }

    @Override
    public void onFailure(String message) {
        // pageNo stays as it was, and the footer offers the retry text.
        finish();
        activity.footView.updateFoot("点击重新加载", true, true);
        ToastUtils.showShortToast(activity, message);
    }

    /**
     * Runs first in both outcomes, so the flag and dialog are reset before the list or footer is
     * touched.
     */
    private void finish() {
        activity.pendingRequest = false;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
