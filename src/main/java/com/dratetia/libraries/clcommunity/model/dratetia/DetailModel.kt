/*
 * Adds one nullable operate slot to PageModel's floors, posts, users and cursor.
 */
package com.dratetia.libraries.clcommunity.model.dratetia

/**
 * 置顶的楼层（神评），附带运营位
 */
class DetailModel : PageModel() {
    var operate: Operate? = null
}
