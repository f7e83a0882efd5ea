package com.dratetia.libraries.clcommunity.event

/**
 * 社区里一次操作完成，data 为操作的结果
 */
class ActionEvent(val data: Any? = null)
