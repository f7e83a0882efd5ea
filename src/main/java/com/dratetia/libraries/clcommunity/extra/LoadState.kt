package com.dratetia.libraries.clcommunity.extra

/**
 * 页面或操作的加载状态
 */
sealed class LoadState {

    /** 正在加载 */
    object Loading : LoadState()

    /** 加载完成，隐藏加载提示 */
    object Hidden : LoadState()

    /** 网络错误 */
    object NetworkError : LoadState()

    /** 没有数据 */
    object Empty : LoadState()

    /** 没有更多数据 */
    object NoMore : LoadState()

    /** 加载失败（分页） */
    object Failure : LoadState()

    /** 服务器返回的错误提示 */
    class ErrorMessage(val message: String?) : LoadState()

    /** 错误 */
    class Error(val message: String?) : LoadState()

    /** 加载失败，可能带有提示 */
    class Failed(val message: String? = null) : LoadState()
}
