/*
 * Adds no behaviour to SwitchCompat; its three constructors pass the context, attributes and
 * default style straight through, so layouts can name it.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The UI kit's on/off switch.
 */
public class CLSwitch extends SwitchCompat {
    public CLSwitch(Context context) {
        super(context);
    }

    public CLSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
