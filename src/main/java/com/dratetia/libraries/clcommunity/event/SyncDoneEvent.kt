package com.dratetia.libraries.clcommunity.event

/**
 * 发送（同步）完成
 */
class SyncDoneEvent<T>(val data: T?)
