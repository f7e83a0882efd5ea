package com.dratetia.libraries.clinfo.model.infodetail.post;

/** A divider row between reply groups. */
public class PostDivider {
}
