/*
 * Wraps one nullable Operate, which is null until assigned.
 */
package com.dratetia.libraries.clcommunity.model.dratetia

/**
 * "神评"标题附带的运营内容
 */
class OperateExtra {
    var extra: Operate? = null
}
