/*
 * Four nullable strings, each null until assigned.
 */
package com.dratetia.libraries.clcommunity.model.dratetia

/**
 * 回复区的运营位（标题与链接）
 */
class Operate {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var link: String? = null
}
