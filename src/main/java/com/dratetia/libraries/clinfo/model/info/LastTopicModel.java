package com.dratetia.libraries.clinfo.model.info;

/** The layout key under which the feed adapter renders a pinned MainTopicItem (see InfoAdapter.onFlattenClass). */
public class LastTopicModel {
}
