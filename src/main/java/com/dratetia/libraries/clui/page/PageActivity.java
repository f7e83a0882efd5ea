/*
 * Hosts one Page per activity instance. The page class comes from the serializable "page" intent
 * extra, or from PageConfig.DEFAULT_PAGE when that extra is absent. The page is built by
 * reflection, registered in PageRegistry, and then receives each lifecycle callback after the
 * matching super call. onPrepare is the exception: it runs before super.onCreate. On destroy the
 * page is unregistered.
 */
package com.dratetia.libraries.clui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.branonex.dratetia.ui.NoStatusBarActivity;

/**
 * 页面容器
 */
public class PageActivity extends NoStatusBarActivity {

    private Page page;

    private void createPage() throws Exception {
        Class<? extends Page> cls = PageConfig.DEFAULT_PAGE;
        Object clsInfo = getIntent().getSerializableExtra("page");
        if (clsInfo != null) {
            // The extra must be a Class of a Page subtype; the cast is unchecked, so a wrong type
            // surfaces only when the class is used.
            cls = (Class<? extends Page>) clsInfo;
        }
        // Requires a public constructor that takes an Activity; if it is missing, getConstructor
        // throws and onCreate rethrows the error as a RuntimeException.
        page = cls.getConstructor(Activity.class).newInstance(this);
        PageRegistry.register(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        page.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            createPage();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // onPrepare runs before super.onCreate, so the page can act before the base activity sets
        // itself up; setting the content view waits for page.onCreate.
        page.onPrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        page.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page.onDestroy();
        PageRegistry.unregister(page);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A page that returns true consumes the key, so the activity's default handling, such as
        // back, is skipped.
        if (page.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        page.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        page.onStop();
    }
}
