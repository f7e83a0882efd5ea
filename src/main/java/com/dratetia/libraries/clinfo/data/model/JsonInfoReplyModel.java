package com.dratetia.libraries.clinfo.data.model;

import com.dratetia.libraries.clinfo.model.infodetail.post.BigPost;

/** A page of an information's replies. */
public class JsonInfoReplyModel extends BigPost {
    /** The heights kept clear under the send bar and over the toolbar, in pixels. */
    public int bottomFixHeight;
    public int topFixHeight;
}
