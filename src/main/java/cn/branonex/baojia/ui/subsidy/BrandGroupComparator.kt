/*
 * Sorts items by their group field after casting each to CarTypeBrandModel; null groups sort
 * first.
 */
package cn.branonex.baojia.ui.subsidy

import cn.branonex.baojia.model.subsidy.CarTypeBrandModel

public class BrandGroupComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        o1 as CarTypeBrandModel
        o2 as CarTypeBrandModel

        return compareValues(o1.group, o2.group)
    }

}
