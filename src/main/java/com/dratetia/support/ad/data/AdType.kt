package com.dratetia.support.ad.data

/**
 * What kind of slot content an AdData is: a paid ad, or the app's own operation content. The
 * hide-ads settings remove only [Ad]. Each kind also has its number as the ad server sends it.
 */
sealed class AdType(val value: Int) {
    object Ad : AdType(AD_TYPE_VALUE) {
        const val AD_TYPE = AD_TYPE_VALUE
    }

    object Operation : AdType(OPERATION_TYPE_VALUE) {
        const val OPERATION_TYPE = OPERATION_TYPE_VALUE
    }

    companion object {
        private const val AD_TYPE_VALUE = 1
        private const val OPERATION_TYPE_VALUE = 2

        @JvmStatic
        fun of(value: Int): AdType = if (value == OPERATION_TYPE_VALUE) Operation else Ad
    }
}
