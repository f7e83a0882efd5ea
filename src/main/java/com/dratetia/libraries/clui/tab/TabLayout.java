package com.dratetia.libraries.clui.tab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The name some screens and layouts give {@link CLTabLayout}: the same tab row, with its
 * {@link CLTabLayout.Tab} and {@link CLTabLayout.OnTabSelectedListener}.
 */
public class TabLayout extends CLTabLayout {
    public TabLayout(@NonNull Context context) {
        super(context);
    }

    public TabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
