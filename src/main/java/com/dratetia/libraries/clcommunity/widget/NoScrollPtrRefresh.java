/*
 * A PtrFrameLayout subclass that adds no behavior of its own. Its three constructors only forward
 * to the matching superclass constructors, so it can be built in code or inflated from XML.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NoScrollPtrRefresh extends PtrFrameLayout {
    public NoScrollPtrRefresh(Context context) {
        super(context);
    }

    public NoScrollPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
