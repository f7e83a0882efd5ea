/*
 * Base activity for the photo screens. onCreate runs a fixed sequence: the beforeSetContentView
 * hook, then the layout from getLayoutResId, then wiring of an optional toolbar, then
 * initViewsAndData. By the time initViewsAndData runs, the content view and toolbar lookup are in
 * place. It also routes setTitle to the toolbar and offers keyboard and lifecycle helpers.
 */
package com.dratetia.support.photomaster.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RestrictTo;

import cn.branonex.dratetia.ui.NoStatusBarActivity;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.photomaster.R;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class CLPMBaseActivity extends NoStatusBarActivity implements View.OnClickListener {

    protected ClToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化部分
        beforeSetContentView();
        int layoutId = getLayoutResId();
        // A layout id of 0 skips setContentView, leaving the subclass to set its own content in
        // beforeSetContentView or not at all.
        if (layoutId != 0) {
            setContentView(layoutId);
        }

        // The toolbar is optional: layouts without this id leave it null, and each use here checks
        // for that. Its navigation button finishes the activity.
        toolbar = findViewById(R.id.clpm_title_bar);
        if (null != toolbar) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CLPMBaseActivity.this.finish();
                }
            });
        }

        initViewsAndData();
    }

    /**
     * 设置 ToolBar 标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so only the toolbar title changes. Before onCreate finds the
        // toolbar, or when there is none, the call does nothing.
        if (null != toolbar) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 在 setContentView 之前
     */
    protected void beforeSetContentView() {

    }

    /**
     * 获取当前 Activity 对应的布局资源 ID
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化内容
     */
    protected abstract void initViewsAndData();

    /**
     * 显示键盘
     */
    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 判定是否不可用
     */
    public final boolean isFinishedOrDestroyed() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        boolean finishing = this.isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            finishing = finishing || this.isDestroyed();
        }
        return finishing;
    }
}
