package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The first row of a detail page. */
public class InfoTopItem {
}
