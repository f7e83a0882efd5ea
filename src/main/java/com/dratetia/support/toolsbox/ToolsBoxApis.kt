package com.dratetia.support.toolsbox

import com.dratetia.support.cldata.HOST

/**
 * The tools box service, on the same host as [ChaweizhangHost].
 */
@HOST(releaseUrl = "https://release.example/", preUrl = "http://pre.example/", testUrl = "http://test.example/", dynamicHostKey = "chaweizhang_new", signMethod = 2)
interface ToolsBoxApis
