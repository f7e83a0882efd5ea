/*
 * Empty marker interface whose HOST annotation supplies release, pre and test base URLs, a dynamic
 * host key and a sign method.
 */
package com.dratetia.support.toolsbox

import com.dratetia.support.cldata.HOST

@HOST(releaseUrl = "https://release.example/", preUrl = "http://pre.example/", testUrl = "http://test.example/", dynamicHostKey = "chaweizhang_new", signMethod = 2) public interface ChaweizhangHost
