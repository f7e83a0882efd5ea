package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The kind of the reply header over all replies. */
public final class ReplyHeaderType {
    public static final ReplyHeaderType INSTANCE = new ReplyHeaderType();

    private ReplyHeaderType() {
    }
}
