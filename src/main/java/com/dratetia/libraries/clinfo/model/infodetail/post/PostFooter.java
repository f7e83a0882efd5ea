package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The footer row under the replies. */
public class PostFooter {
}
