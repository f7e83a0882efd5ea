package com.dratetia.module.base.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the modules' screens: sets the layout from getLayoutId (none when 0), then runs
 * initView, initContent and initData in that order. The layout's toolbar closes the screen
 * unless the screen gives it another navigation listener.
 */
public abstract class CLBaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initContent() {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            toolbar = findToolbar(findViewById(android.R.id.content));
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        initView();
        initContent();
        initData();
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The layout's toolbar, or null when it has none. */
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
