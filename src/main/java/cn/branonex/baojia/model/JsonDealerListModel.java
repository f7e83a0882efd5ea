/*
 * Holds one page of dealers: a count, page index, page size, total and the dealer list, behind
 * getters and setters.
 */
package cn.branonex.baojia.model;

import java.util.ArrayList;
import java.util.List;

public class JsonDealerListModel {
    private int Count;
    /**
     * The field named List shares its name with the java.util.List type, and Java resolves each by
     * context. The field starts as an empty ArrayList, so getList is non-null unless setList is
     * given null.
     */
    private List<DealerModel> List = new ArrayList<DealerModel>();
    private int PageIndex;
    private int PageSize;
    private int Total;
    public int getCount() {
        return Count;
    }
    public List<DealerModel> getList() {
        return List;
    }
    public int getPageIndex() {
        return PageIndex;
    }
    public int getPageSize() {
        return PageSize;
    }
    public int getTotal() {
        return Total;
    }
    public void setCount(int count) {
        Count = count;
    }
    /**
     * setList stores the caller's reference without copying it, so later changes the caller makes
     * show here.
     */
    public void setList(List<DealerModel> list) {
        List = list;
    }
    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }
    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }
    public void setTotal(int total) {
        Total = total;
    }
}
