/*
 * Gson builds this type through LiveTypeAdapter, named by @JsonAdapter, instead of plain
 * reflection.
 */
package com.dratetia.libraries.cllive.model2

import com.dratetia.libraries.cllive.intercept.LiveTypeAdapter
import com.google.gson.annotations.JsonAdapter

@JsonAdapter(LiveTypeAdapter::class)
class LiveResponseType : DataHolder<LivePageResult<Any>>()
