/*
 * Base for pages that are driven by a hosting Activity. onCreate sets the activity's content view
 * from getLayoutId and then calls init, so a subclass names its layout and looks up its views in
 * init after inflation. The remaining callbacks default to doing nothing.
 */
package com.dratetia.libraries.clui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 基础页面
 */
public abstract class BasePage implements Page {

    protected Activity activity;

    public BasePage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole content view of the host activity, not just a part of it.
     */
    public void setContentLayout(int layoutId) {
        this.activity.setContentView(layoutId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(getLayoutId());
        init();
    }

    public abstract int getLayoutId();

    @Override
    public void onPrepare(Bundle savedInstanceState) {

    }

    public abstract void init();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false lets the host activity go on to its default key handling.
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
