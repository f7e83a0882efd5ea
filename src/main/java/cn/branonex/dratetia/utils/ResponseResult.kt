package cn.branonex.dratetia.utils

import cn.branonex.dratetia.extra.result.LoadState

/**
 * 针对接口返回或是本地操作结果的复合类
 * @param success 是否执行成功
 * @param data 返回数据
 * @param message 失败原因
 * @param networkState 请求数据情况，正在加载、失败还是成功
 */
data class ResponseResult<out T>(
    val success: Boolean,
    val data: T? = null,
    val message: String? = null,
    val networkState: LoadState
)
