/*
 * Maps each Resource.Status ordinal to a small case number so code can branch on it: SUCCESS gives
 * 1, FAILED gives 2 and LOADING gives 3, while any status not set in the static block keeps the
 * int default of 0.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter;

import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;

/**
 * 按 Resource.Status 分派时使用的序号表
 */
public final class StateSwitchMap {

    public static final int[] $SwitchMap$com$dratetia$libraries$clcommunity$extra$mvvm$Resource$Status = new int[Resource.Status.values().length];

    static {
        $SwitchMap$com$dratetia$libraries$clcommunity$extra$mvvm$Resource$Status[Resource.Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$dratetia$libraries$clcommunity$extra$mvvm$Resource$Status[Resource.Status.FAILED.ordinal()] = 2;
        $SwitchMap$com$dratetia$libraries$clcommunity$extra$mvvm$Resource$Status[Resource.Status.LOADING.ordinal()] = 3;
    }
}
