/*
 * A forum search hit with fid, name and picture, each null by default.
 */
package cn.branonex.dratetia.model.search

class SearchForum {
    var fid: String? = null
    var name: String? = null
    var picture: String? = null
}
