package com.dratetia.support.ad.data

/**
 * What a tap on an ad opens: a web page, an app page by deep link, or an app download (from the ad
 * server, or from GDT's own download page).
 */
enum class OpenType {
    Browser,
    DeepLink,
    Download,
    GDTApk
}
