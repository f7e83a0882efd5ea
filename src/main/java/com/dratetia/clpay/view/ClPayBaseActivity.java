/*
 * Builds each pay screen's content view around a toolbar and only then hands over to the subclass,
 * so initView can look up views and getToolbar returns a toolbar once onCreate is done.
 */
package com.dratetia.clpay.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The base of the pay screens: shows getLayoutId() under a toolbar (the layout's own toolbar, or
 * one added above it) and then calls initView().
 */
public abstract class ClPayBaseActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the layout params on the layout's root are dropped; the
        // wrapper below supplies its own.
        View content = LayoutInflater.from(this).inflate(getLayoutId(), null, false);
        toolbar = findToolbar(content);
        if (toolbar == null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            toolbar = new Toolbar(this);
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height 0 with weight 1 lets the content take all the height the wrap_content toolbar
            // leaves.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(root);
        } else {
            setContentView(content);
        }
        // Called after setContentView, so findViewById in the subclass sees the finished view
        // tree.
        initView();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Depth-first search in child order: the first Toolbar it meets wins, and that can be the root
     * view itself.
     */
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
}
