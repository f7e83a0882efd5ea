package com.dratetia.support.ad.config

/**
 * Timing of ad loads: how often a failed slot retries, how long before an empty slot may reload,
 * and how long each ad of a rotating slot stays.
 */
object AdLoadConfig {
    private const val MAX_RETRY_COUNT = 3
    private const val RELOAD_INTERVAL_MS = 60_000L
    private const val ROTATION_INTERVAL_MS = 5_000L

    @JvmStatic
    fun getMaxRetryCount(): Int = MAX_RETRY_COUNT

    @JvmStatic
    fun getReloadInterval(): Long = RELOAD_INTERVAL_MS

    @JvmStatic
    fun getRotationInterval(): Long = ROTATION_INTERVAL_MS
}
