/*
 * A ClickableSpan whose colour is fixed at construction (DEFAULT_COLOR by default) and whose text
 * is set separately; AtSpan extends it and calls this onClick before its own listener.
 */
package com.dratetia.libraries.clui.text.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable, coloured run of text without underline; a tap goes to the link listener with the
 * span's text.
 */
public class LinkClickSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(View view, String text);
    }

    public static final int DEFAULT_COLOR = 0xFF3AAFFD;

    private int color;
    private String text;
    private OnLinkClickListener onLinkClickListener;

    public LinkClickSpan() {
        this(DEFAULT_COLOR);
    }

    public LinkClickSpan(int color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.onLinkClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener a tap does nothing; the text passed is the last one set, null if none
        // was.
        if (onLinkClickListener != null) {
            onLinkClickListener.onLinkClick(widget, text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
