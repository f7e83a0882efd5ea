package com.dratetia.libraries.clcommunity.model.chelunhui

/**
 * 列表中的刷新卡（"上次看到这里，点击刷新"），一个列表至多一张
 */
object RefreshModel : ClassifyBaseModel()
