package cn.branonex.dratetia.extra.result

/** LoadState under the name the reply lists use. */
typealias RequestState = LoadState
