/*
 * Holds the uid and refresh flag for one forum query.
 */
package cn.branonex.dratetia.ui.main.vm

class ForumQuery(var uid: String,
                 val refresh: Boolean) {
}
