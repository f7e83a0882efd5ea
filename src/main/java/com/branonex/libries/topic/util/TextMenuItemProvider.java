package com.branonex.libries.topic.util;

import android.content.Context;

import cn.branonex.dratetia.widget.toolbar.ClTextMenuItemProvider;

/** The composer's text menu items: the app's text action view (title in a rounded frame). */
public class TextMenuItemProvider extends ClTextMenuItemProvider {

    public TextMenuItemProvider(Context context) {
        super(context);
    }
}
