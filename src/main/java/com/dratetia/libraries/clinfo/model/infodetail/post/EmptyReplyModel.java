package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The empty first page of replies. */
public class EmptyReplyModel {
}
