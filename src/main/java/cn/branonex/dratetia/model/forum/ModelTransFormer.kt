/*
 * Flattens a mixed recommendation list into one display list and keeps the input order. Each
 * MainAttentionModel is replaced by its second component, its payload, and every other element is
 * copied unchanged. When the first component is 8 and the payload is a non-empty List, the title
 * comes first, if there is one, followed by each list item.
 */
package cn.branonex.dratetia.model.forum

import com.dratetia.support.clutils.utils.CollectionUtils

object ModelTransFormer {

    fun transRecommend(data: List<Any?>): ArrayList<Any?> {
        val list: ArrayList<Any?> = ArrayList<Any?>()
        if (CollectionUtils.isEmpty(data)) {
            return list
        }
        val size: Int = data.size
        for (i in 0 until size) {
            var obj = data.get(i)
            // A MainAttentionModel with a null payload adds nothing; e.g. [a, M(8, "T", [x, y]),
            // M(3, d)] becomes [a, "T", x, y, d].
            if (obj is MainAttentionModel<*>) {
                val (c, data1) = obj
                val title: String? = obj.title
                if (data1 != null) {
                    // type 8 carries a list whose items are flattened after the title
                    if (c == 8) {
                        var data2: List<Any?>? =
                            if (data1 is List<*>) data1 else null
                        // A type-8 payload that is not a List, or that is an empty list, adds
                        // nothing, not even the title.
                        if (data2 != null) {
                            val listNotEmpty: Boolean = data2.isNotEmpty()
                            if (title != null && listNotEmpty) {
                                list.add(title)
                            }
                            data2 = if (listNotEmpty) data2 else null
                            if (data2 != null) {
                                val iterable: Iterable<*>? = data2
                                if (iterable != null) {
                                    val iterator: Iterator<*> = iterable.iterator()
                                    while (iterator.hasNext()) {
                                        val item = iterator.next()
                                        list.add(item)
                                    }
                                }
                            }
                        }
                    } else {
                        list.add(data1)
                    }
                }
            } else {
                list.add(obj)
            }
        }
        return list
    }
}
