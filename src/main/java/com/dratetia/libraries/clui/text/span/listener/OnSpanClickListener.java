package com.dratetia.libraries.clui.text.span.listener;

import android.view.View;

/** Hears a tap on a span, with the span's text. */
public interface OnSpanClickListener {
    void onSpanClick(View view, String text);
}
