/*
 * Fallback page used when no page class is requested; it shows a fixed library layout and does no
 * setup.
 */
package com.dratetia.libraries.clui.page;

import android.app.Activity;

import com.dratetia.libraries.clui.R;

/**
 * 默认页面
 */
public class EmptyPage extends BasePage {

    public EmptyPage(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.clui_empty_page_layout;
    }

    @Override
    public void init() {

    }
}
