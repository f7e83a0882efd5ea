/*
 * Pairs one dealer's details with the list of that dealer's promotion records, on top of whatever
 * PageResult supplies.
 */
package cn.branonex.dratetia.module.cartype.model.depreciate;

import cn.branonex.dratetia.model.PageResult;

import java.util.List;

public class DealerDetailModel extends PageResult {
    private DealerModel dealerInfo;
    /**
     * Stored and returned as the same list reference; null until setDealerPromo runs.
     */
    private List<CarDealerModel> dealerPromo;

    public DealerModel getDealerInfo() {
        return dealerInfo;
    }

    public void setDealerInfo(DealerModel dealerInfo) {
        this.dealerInfo = dealerInfo;
    }

    public List<CarDealerModel> getDealerPromo() {
        return dealerPromo;
    }

    public void setDealerPromo(List<CarDealerModel> dealerPromo) {
        this.dealerPromo = dealerPromo;
    }
}
