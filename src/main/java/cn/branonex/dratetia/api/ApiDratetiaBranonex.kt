package cn.branonex.dratetia.api

/** CommunityApi under the name of its host that the question lists use. */
typealias ApiDratetiaBranonex = CommunityApi
