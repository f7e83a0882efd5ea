/*
 * Holds an album's id, name and link as immutable values, with data-class equality and copy; any
 * omitted field defaults to an empty string.
 */
package cn.branonex.dratetia.model.information

data class InfoAlbumModel(val id: String = "",
                          /**
                                * 专辑名称
                          */
                          val name: String = "",
                          /**
                                * 跳转地址
                          */
                          val link: String = "")
