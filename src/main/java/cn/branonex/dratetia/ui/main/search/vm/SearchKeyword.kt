/*
 * Keyword plus section type, appended as a section's trailing row.
 */
package cn.branonex.dratetia.ui.main.search.vm

data class SearchKeyword(val keyword: String, var type: Int) {
    override fun toString(): String {
        return "BottomModel(keyword=$keyword, type=$type)"
    }
}
