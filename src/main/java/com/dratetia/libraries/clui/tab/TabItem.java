/*
 * A View that only carries tab configuration declared in XML. Its constructor reads text, icon and
 * a layout resource id from the Material library's TabItem styleable into final fields, and it
 * adds no drawing or layout behaviour of its own.
 */
package com.dratetia.libraries.clui.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;

@SuppressLint("RestrictedApi")
public class TabItem extends View {
    public final CharSequence text;

    public final Drawable icon;

    public final int layoutResId;

    @SuppressLint("PrivateResource")
    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        @SuppressLint("RestrictedApi") TintTypedArray array =
                TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
        this.text = array.getText(R.styleable.TabItem_android_text);
        this.icon = array.getDrawable(R.styleable.TabItem_android_icon);
        // 0 when no layout attribute is given.
        this.layoutResId = array.getResourceId(R.styleable.TabItem_android_layout, 0);
        array.recycle();
    }
}
