/*
 * Holds one nullable title string, which the constructor sets and which can be reassigned later.
 */
package cn.branonex.dratetia.model.forum

class Title {
    var title: String? = null
    constructor(title: String?) : super() {
        this.title = title
    }

}
