/*
 * Builds one centred text tab per label in a horizontal row and keeps a single checked index. A
 * tap checks the tapped tab through setCurrentIndex and then reports its index to the listener.
 * Setting the index from code recolours the tabs without calling the listener.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one a label; the checked tab shows selected, and a tapped tab's index goes to the
 * listener.
 */
public class TabSwitcher extends LinearLayout {

    public interface OnCheckListener {
        void onCheck(int index);
    }

    private OnCheckListener checkListener;
    /**
     * Stays -1 until a tab is checked, so at first no tab looks selected.
     */
    private int currentIndex = -1;

    public TabSwitcher(Context context, String[] labels) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 8, 24, 8);
            tab.setOnClickListener(v -> {
                setCurrentIndex(index);
                if (checkListener != null) {
                    checkListener.onCheck(index);
                }
            });
            addView(tab);
        }
    }

    public void setCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        // An index outside the tabs leaves every tab unselected and in the unchecked colour.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.rgb(0x1e, 0x88, 0xe5) : Color.rgb(0x66, 0x66, 0x66));
        }
    }
}
