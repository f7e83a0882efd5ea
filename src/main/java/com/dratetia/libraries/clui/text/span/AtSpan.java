package com.dratetia.libraries.clui.text.span;

import android.view.View;

import com.dratetia.libraries.clui.text.span.listener.OnSpanClickListener;

/**
 * A mention of a user in a text ("@nick"): it knows the user's id and nick and the text it
 * covers (the at text); a tap goes to its listeners.
 */
public class AtSpan extends LinkClickSpan {

    private String uid;
    private String nick;
    private OnSpanClickListener clickListener;

    public AtSpan() {
        super();
    }

    public AtSpan(int color) {
        super(color);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return uid;
    }

    public void setUserId(String userId) {
        this.uid = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setName(String name) {
        this.nick = name;
    }

    public void setLinkName(String name) {
        this.nick = name;
    }

    /** The text the span covers, e.g. "@nick ". */
    public String getAtText() {
        return getText();
    }

    public void setAtText(String text) {
        setText(text);
    }

    public void setDisplayText(String text) {
        setText(text);
    }

    public OnSpanClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnSpanClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        super.onClick(widget);
        if (clickListener != null) {
            clickListener.onSpanClick(widget, getText());
        }
    }
}
