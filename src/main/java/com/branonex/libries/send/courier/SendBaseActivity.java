package com.branonex.libries.send.courier;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.branonex.libries.send.R;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

/**
 * The send library's screens: the subclass gives its layout (with the toolbar cs_navigationBar)
 * and sets up its views; the toolbar's back arrow closes the screen. loadingDialog shows the
 * screen's progress and results.
 */
public abstract class SendBaseActivity extends AppCompatActivity {

    protected ClToolbar toolbar;

    protected TipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        loadingDialog = new TipDialog(this);
        View bar = findViewById(R.id.cs_navigationBar);
        if (bar instanceof ClToolbar) {
            toolbar = (ClToolbar) bar;
            toolbar.setNavigationOnClickListener(v -> finish());
        }
        setupViews();
    }
}
