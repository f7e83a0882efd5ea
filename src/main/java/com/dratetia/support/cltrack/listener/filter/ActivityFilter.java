package com.dratetia.support.cltrack.listener.filter;

import android.app.Activity;

/**
 * Filter that decides, one Activity at a time, whether that page is included.
 */
public interface ActivityFilter {

    /**
     * 是否接受该页面
     *
     * @param activity 页面
     * @return 是否接受
     */
    boolean accept(Activity activity);

}
