package com.dratetia.libraries.clcommunity.model.dratetia

/**
 * 普通的回复标题（没有附加内容）
 */
object DefaultExtra
