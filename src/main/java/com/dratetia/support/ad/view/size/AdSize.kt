package com.dratetia.support.ad.view.size

/**
 * The size (px) a slot shows its ad at.
 */
data class AdSize(val width: Int, val height: Int)
