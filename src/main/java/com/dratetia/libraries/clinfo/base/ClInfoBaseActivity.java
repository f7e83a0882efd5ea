package com.dratetia.libraries.clinfo.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.libraries.clinfo.R;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/**
 * The information lists' base: the screen's layout (getLayoutId), then initViews. bottomBar is
 * the screen's bottom bar when its layout has one (clinfo_bottom_bar), else a view of its own
 * that is never shown; initToolbar makes the title bar's back arrow close the screen.
 */
public abstract class ClInfoBaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected View bottomBar;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bottomBar = findViewById(R.id.clinfo_bottom_bar);
        if (bottomBar == null) {
            bottomBar = new View(this);
        }
        initViews();
    }

    protected void initToolbar() {
        ClToolbar toolbar = findViewById(R.id.clinfo_navigationBar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }
}
