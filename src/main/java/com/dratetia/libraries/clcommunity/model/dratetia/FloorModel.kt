package com.dratetia.libraries.clcommunity.model.dratetia

/**
 * 一个楼层：ground 为楼层主回复的 pid，list 为楼中回复的 pid，num 为楼中回复数
 */
class FloorModel {
    var ground: String? = null
    var list: List<String>? = null
    var num: String? = null
}
