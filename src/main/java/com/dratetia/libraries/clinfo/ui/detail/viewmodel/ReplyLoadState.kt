package com.dratetia.libraries.clinfo.ui.detail.viewmodel

/**
 * A reply's admire state after the server took a like (admired 1) or its removal (admired 0).
 */
class ReplyLoadState(val tid: String?, val pid: String?, val admired: Int)
