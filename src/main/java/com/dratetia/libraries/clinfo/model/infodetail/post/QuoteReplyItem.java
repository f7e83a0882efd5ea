package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The layout key of a reply that quotes another reply. */
public class QuoteReplyItem {
}
