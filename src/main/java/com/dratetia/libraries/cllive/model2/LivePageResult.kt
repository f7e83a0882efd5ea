/*
 * Generic page holder: an optional item list plus an optional pos string.
 */
package com.dratetia.libraries.cllive.model2

class LivePageResult<T> {

    var data: List<out T>? = null

    var pos: String? = null

}
