package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The last row of a detail page's body. */
public class InfoBottomItem {
}
