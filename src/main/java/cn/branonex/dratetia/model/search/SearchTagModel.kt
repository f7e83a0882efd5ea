/*
 * A tag search hit with id, link and name, each nullable.
 */
package cn.branonex.dratetia.model.search

class SearchTagModel {
    var id: String? = null
    var link: String? = null
    var name: String? = null
}
