/*
 * Only adds setter names: setDisplayName writes both the nick and the covered text passed to the
 * click listener, and the three listener setters all replace the same AtSpan listener, so the last
 * call wins.
 */
package com.dratetia.libraries.clui.text.span;

import com.dratetia.libraries.clui.text.span.listener.OnSpanClickListener;

/**
 * A mention of a user (AtSpan) with the setter names the reply lists use.
 */
public class UserMentionSpan extends AtSpan {

    public UserMentionSpan() {
        super();
    }

    public void setNickname(String nick) {
        setNick(nick);
    }

    public void setDisplayName(String name) {
        setNick(name);
        setText(name);
    }

    public void setOnSpanClick(OnSpanClickListener listener) {
        setClickListener(listener);
    }

    public void setOnSpanClickListener(OnSpanClickListener listener) {
        setClickListener(listener);
    }

    public void setClickHandler(OnSpanClickListener listener) {
        setClickListener(listener);
    }
}
