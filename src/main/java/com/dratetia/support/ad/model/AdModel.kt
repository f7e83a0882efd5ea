package com.dratetia.support.ad.model

/**
 * The message the ad server gives for a link: its text and where it leads.
 */
class AdModel {
    var title: String? = null
    var content: String? = null
    var url: String? = null
}
