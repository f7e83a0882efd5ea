/*
 * Immutable pair of a url and a name, both non-null.
 */
package cn.branonex.baojia.model

data class AskResultModel(val url: String, val name: String)
