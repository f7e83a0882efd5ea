package com.dratetia.libraries.clcommunity.extra

/**
 * 一次操作（加入、退出等）失败的原因
 */
sealed class ActionState {

    /** 网络错误 */
    object NetworkError : ActionState()

    /** 服务器没有返回内容 */
    object EmptyResponse : ActionState()

    /** 服务器返回的错误提示 */
    class ServerError(val msg: String?) : ActionState()
}
