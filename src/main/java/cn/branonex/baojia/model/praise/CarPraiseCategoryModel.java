package cn.branonex.baojia.model.praise;

import java.io.Serializable;

/**
 * One praise category of a series ("space", "comfort" ...): how many owners rated it good or bad,
 * and the rate key the owner list filters by.
 */
public class CarPraiseCategoryModel implements Serializable {
    public String name;
    public String rate;
    public int good_num;
    public int bad_num;

    /** 1 when rated good, -1 when rated bad, 0 when not rated (good wins when both are set). */
    public int isGood() {
        if (good_num > 0) {
            return 1;
        }
        if (bad_num > 0) {
            return -1;
        }
        return 0;
    }

    public int getAllCount() {
        return good_num + bad_num;
    }
}
