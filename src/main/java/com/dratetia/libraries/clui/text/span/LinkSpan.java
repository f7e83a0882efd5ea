/*
 * All fields are set once in the constructor. A tap reports the url, not the covered text, through
 * this class's own OnLinkClickListener, a different type from the one of the same name in
 * LinkClickSpan. A null listener makes taps do nothing.
 */
package com.dratetia.libraries.clui.text.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable link in a text; a tap goes to the listener with the link's url.
 */
public class LinkSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(View view, String url);
    }

    private final String url;
    private final int color;
    private final OnLinkClickListener listener;

    public LinkSpan(String url, int color, OnLinkClickListener listener) {
        this.url = url;
        this.color = color;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(widget, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
