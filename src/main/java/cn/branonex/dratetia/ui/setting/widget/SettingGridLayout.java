/*
 * LinearLayout subclass that adds no behavior; its sole constructor takes attributes, for XML
 * inflation.
 */
package cn.branonex.dratetia.ui.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SettingGridLayout extends LinearLayout {

    public SettingGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
