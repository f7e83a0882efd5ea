/*
 * Makes radio buttons spread over several table rows act as one group. Each child added to the
 * table is searched for radio buttons, and each one found gets a shared checked-change handler.
 * That handler unchecks every other radio button in the tree and then reports the id that is now
 * checked.
 */
package com.dratetia.support.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;

/**
 * A table of radio buttons that act as one group, however they are laid out in rows: checking one
 * unchecks the others and tells the listener.
 */
public class ToggleButtonGroupTableLayout extends TableLayout {

    /** Told the id of the button checked. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleButtonGroupTableLayout group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;
    /**
     * True only while uncheckOthers runs, so the change callbacks set off by its setChecked(false)
     * calls are ignored.
     */
    private boolean updating;

    public ToggleButtonGroupTableLayout(Context context) {
        super(context);
    }

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Goes through the button's own hooked listener: setChecked(true) fires onButtonChecked, which
     * does the unchecking and the reporting. An id that is missing or not a RadioButton does
     * nothing.
     */
    public void check(int id) {
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        hook(child);
    }

    /**
     * Recurses into nested groups such as table rows, so buttons already inside a row when the row
     * is added are hooked too. A button that is already checked at that point becomes checkedId
     * without the listener being told.
     */
    private void hook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(this::onButtonChecked);
            if (((RadioButton) view).isChecked()) {
                checkedId = view.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    /**
     * For example, A and B sit in row 1 and C in row 2, with A checked. A tap on C gives
     * onButtonChecked(C, true), which unchecks A and B, sets checkedId to C's id and tells the
     * listener.
     */
    private void onButtonChecked(CompoundButton button, boolean isChecked) {
        if (!isChecked || updating) {
            return;
        }
        updating = true;
        uncheckOthers(this, button);
        updating = false;
        // Set only after the unchecking, so the listener reads the final id.
        checkedId = button.getId();
        if (listener != null) {
            listener.onCheckedChanged(this, checkedId);
        }
    }

    private void uncheckOthers(ViewGroup group, CompoundButton keep) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child != keep) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, keep);
            }
        }
    }
}
