/*
 * Extends PageResult with a generic promo list of T, stored and returned as the same reference and
 * null until set.
 */
package cn.branonex.dratetia.module.cartype.model.depreciate;

import cn.branonex.dratetia.model.PageResult;

import annotation.PromoMarker;

import java.util.List;

@PromoMarker
public class PageDepResult<T> extends PageResult {
    @PromoMarker(enabled = true)
    private List<T> promo;

    public List<T> getPromo() {
        return promo;
    }

    public void setPromo(List<T> promo) {
        this.promo = promo;
    }
}
