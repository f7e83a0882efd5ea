package com.dratetia.libraries.clinfo.resource.state

/** The failure of a request that got no answer. */
object NetworkError
