/*
 * Keeps the release, pre and test hosts named by the API interfaces' HOST annotations; baseUrl
 * always returns the release host.
 */
package com.dratetia.libraries.clcommunity.api

/**
 * 社区接口的地址
 */
object ApiConfig {

    const val RELEASE_URL = "https://community.dratetia.com/"
    const val PRE_URL = "http://communitypre.dratetia.com/"
    const val TEST_URL = "http://community-test.dratetia.com/"

    /** 社区页面（如话题分享页）的地址 */
    @JvmStatic
    fun baseUrl(): String = RELEASE_URL
}
