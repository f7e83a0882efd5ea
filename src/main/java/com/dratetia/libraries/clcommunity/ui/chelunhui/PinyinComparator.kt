/*
 * Orders BarInfo items by pinyin, with null pinyin first; items of any other type throw
 * ClassCastException.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import com.dratetia.libraries.clcommunity.model.chelunhui.BarInfo

class PinyinComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        return compareValues((o as BarInfo).pinyin?.substring(0), (o1 as BarInfo).pinyin?.substring(0))
    }
}
