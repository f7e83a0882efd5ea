package com.dratetia.libraries.clcommunity.model.dratetia

/**
 * 问答帖的回答数标题，sortState 为排序方式
 */
class CountHeaderItem(val title: String, val sortState: Int)
