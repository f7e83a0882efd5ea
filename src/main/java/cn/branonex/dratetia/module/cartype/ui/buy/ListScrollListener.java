/*
 * Pages loan offers in as the list reaches its end, sharing pendingRequest and pageNo with
 * LoanQuoteListener, which clears the flag when a request ends.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.AbsListView;

/** Asks for the next page of loan offers when the list is scrolled to its end. */
class ListScrollListener implements AbsListView.OnScrollListener {
    private final BuyCarApplyLoanActivity activity;

    ListScrollListener(BuyCarApplyLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first page comes from requestQuote(false) elsewhere; scrolling only adds pages.
        if (activity.pendingRequest || activity.carType == null || activity.loanAdapter.getCount() == 0) {
            return;
        }
        // A count below 20 per page means the last page was short: with pageNo 2, 40 offers go on,
        // 39 stop.
        if (activity.loanAdapter.getCount() < 20 * activity.pageNo) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the request so scroll events during the fetch return early.
            activity.pendingRequest = true;
            activity.footView.showLoading();
            activity.requestQuote(true);
        }
    }
}
