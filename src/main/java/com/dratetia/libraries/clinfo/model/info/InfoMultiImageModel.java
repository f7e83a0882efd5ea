package com.dratetia.libraries.clinfo.model.info;

/** The layout key under which the feed adapter renders an InfoItem (see InfoAdapter.onFlattenClass). */
public class InfoMultiImageModel {
}
