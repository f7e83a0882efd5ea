package com.dratetia.libraries.clinfo.ui.detail.provider.item

/**
 * One row under a flash news detail that carries the recommendations built for it (a section
 * title, related or used cars, related articles), drawn together by SimpleTextProvider.
 */
class ListItemProvider(val items: List<Any>?)
